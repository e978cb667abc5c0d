/*
 * Adapts a list of news items to RecyclerView cards with a title, a subtitle and an image that
 * Glide loads from each item's link. The list passed to the constructor is kept by reference, so
 * addItems and clearItems change the caller's list too. Holders are made by newCardViewHolder and
 * filled by bindItem, and onBindViewHolder casts to the card holder, so only holders made here may
 * reach it.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CardListAdapter extends RecyclerView.Adapter{

  private ArrayList<NewsItem> items;
  private Context context;

  public static class CardViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public ImageView image;
    public TextView subtitle;

    public CardViewHolder(View itemView) {
      super(itemView);
      title = itemView.findViewById(R.id.cardTitle);
      image = itemView.findViewById(R.id.cardImage);
      subtitle = itemView.findViewById(R.id.cardSubtitle);
    }
  }

  public CardListAdapter(Context context, ArrayList<NewsItem> items) {
    this.items = items;
    this.context = context;
  }

  @Override
  public int getItemCount(){
    return items.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return newCardViewHolder(parent,viewType);
  }

  public void bindItem(final CardViewHolder holder, int position){
    NewsItem newsItem = items.get(position);
    // The title view gets the item's content while the subtitle view gets its title.
    holder.title.setText(newsItem.getContent());
    holder.subtitle.setText(newsItem.getTitle());
    Glide.with(context).load(newsItem.getLink()).into(holder.image);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindItem((CardViewHolder) holder, position);
  }

  public void addItems(ArrayList<NewsItem> additionalItems) {
    items.addAll(additionalItems);
    // Redraws every row, since the appended range is not reported on its own.
    notifyDataSetChanged();
  }

  public CardViewHolder newCardViewHolder(ViewGroup parent, int viewType) {
    // Inflates against the parent without attaching, because RecyclerView adds the row view
    // itself.
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_item, parent, false);
    return new CardViewHolder(v);
  }

  public void clearItems() {
    // Empties the list in place; unlike addItems it sends no change notification.
    items.clear();
  }

}
