/*
 * Adapts a list of teams to RecyclerView tiles, each with the team logo loaded by Glide and the
 * team name, shown blue for active teams and black otherwise. Clicks on a tile's container go to
 * the optional ImageItemClickListener with the position and the team at it. The adapter keeps the
 * constructor's list by reference, so addItems and clearItems change the caller's list, and
 * addItems triggers a full rebind.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class ImageListAdapter extends RecyclerView.Adapter {
  private Context context;
  private ArrayList<Team> items;

  private ImageItemClickListener listener;

  // Class that delegates the responsibility of knowing when
  // a click has happened.
  public interface ImageItemClickListener{
    public void onItemClick(int position, Team team);
  }

  // Class that delegates the responsibility of visualizing the
  // available data as soon as it's available in the data set
  public class ImageViewHolder extends RecyclerView.ViewHolder {
    TextView title;
    RoundedImageView image;
    private View container;

    public ImageViewHolder(View itemView) {
      super(itemView);
      title = itemView.findViewById(R.id.image_title);
      image = itemView.findViewById(R.id.image);
      container = itemView.findViewById(R.id.container);
    }
  }

  public ImageListAdapter(ArrayList<Team> teams, Context context){
    this.items = teams;
    this.context = context;
  }

  @Override
  public int getItemCount(){
    return items.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
    return newImageViewHolder(parent, viewType);
  }

  public void setOnItemClickListener(ImageItemClickListener listener) {
    this.listener = listener;
  }

  public void bindItem(final ImageViewHolder holder, final int position){
    Team team = items.get(position);
    ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
    // The image height is taken from the item width that BitmapUtils works out for this context,
    // truncated to whole pixels, so each logo's height follows that width.
    layoutParams.height = (int)BitmapUtils.getItemWidth(context);
    holder.image.setLayoutParams(layoutParams);
    Glide.with(context).load(team.getLogo()).into(holder.image);
    holder.title.setText(team.getName());
    holder.title.setTextColor(team.isActive() ? Color.BLUE : Color.BLACK);
    // A fresh click listener replaces the old one on every bind, so a recycled holder reports the
    // position it was last bound to.
    holder.container.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The listener is optional; with none registered the click is ignored.
        if(listener != null){
          listener.onItemClick(position, items.get(position));
        }
      }
    });
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindItem((ImageViewHolder) holder, position);
  }

  public void addItems(ArrayList<Team> additionalItems) {
    items.addAll(additionalItems);
    notifyDataSetChanged();
  }

  public ImageViewHolder newImageViewHolder(ViewGroup parent, int viewType) {
    // Inflates against the parent without attaching, because RecyclerView adds the row view
    // itself.
    View v = LayoutInflater.from(context).inflate(R.layout.image_list_item, parent, false);
    return new ImageViewHolder(v);
  }

  public void clearItems() {
    // Empties the list in place without any change notification.
    items.clear();
  }
}
