/*
 * Adapts a list of staff members to RecyclerView rows, each with a photo loaded by Glide, the
 * member id as the title and the name as the subtitle. Both lines are blue for favorites and black
 * otherwise. Row clicks go to the optional ItemClickListener with the position and the member at
 * it. setItems swaps in a whole new list and refreshes every row, while replaceItem swaps one
 * entry and rebinds only that row. The adapter shares whatever list it was last given.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ItemListAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<StaffMember> items;

    private ItemClickListener listener;

    // Class that delegates the responsibility of knowing when
    // a click has happened.
    public interface ItemClickListener{
        public void onItemClick(int position, StaffMember member);
    }

    // Class that delegates the responsibility of visualizing the
    // available data as soon as it's available in the data set
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView image;
        TextView subtitle;
        View container;


        public ItemViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            image = itemView.findViewById(R.id.image);
            subtitle = itemView.findViewById(R.id.subtitle);
            container = itemView.findViewById(R.id.container);
        }
    }

    public ItemListAdapter(ArrayList<StaffMember> staff, Context context){
        this.items = staff;
        this.context = context;
    }

    @Override
    public int getItemCount(){
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return newItemViewHolder(parent, viewType);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void bindItem(final ItemViewHolder holder, final int position){
        StaffMember member = items.get(position);
        Glide.with(context).load(member.getPhoto()).into(holder.image);

        // The id goes into the title line and the name into the subtitle line.
        holder.title.setText(member.getId());
        holder.title.setTextColor(member.isFavorite() ? Color.BLUE : Color.BLACK);

        holder.subtitle.setText(member.getName());
        holder.subtitle.setTextColor(member.isFavorite() ? Color.BLUE : Color.BLACK);

        // Set again on every bind, so a recycled holder reports the position it was last bound to.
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

    public void replaceItem(StaffMember staff, int position){
        // position must lie from 0 to size minus one, or ArrayList.set throws; replacing index 2,
        // for example, rebinds row 2 alone.
        items.set(position, staff);
        notifyItemChanged(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    public void setItems(ArrayList<StaffMember> items) {
        // Keeps the caller's list itself, so later changes the caller makes to it appear on the
        // next bind.
        this.items = items;
        notifyDataSetChanged();
    }

    public ItemViewHolder newItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        return new ItemViewHolder(v);
    }

    public void clearItems() {
        // Empties the current list in place without notifying the view.
        items.clear();
    }
}
