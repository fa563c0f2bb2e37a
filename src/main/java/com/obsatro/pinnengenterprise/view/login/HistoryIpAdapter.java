/*
 * Lists saved server addresses and narrows them as text is typed. mList holds every address and
 * shown holds the rows currently displayed; setmList resets both, and the filter rebuilds shown
 * from mList. A row tap hands the address to ItemData. The delete icon hands DeletHistory the
 * address together with its position in the full list, not its position among the filtered rows.
 */
package com.obsatro.pinnengenterprise.view.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.obsatro.pinnengenterprise.R;

import java.util.ArrayList;
import java.util.List;

/** The server addresses used before: a row picks one, its delete icon removes it. */
public class HistoryIpAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    private List<String> mList = new ArrayList<>();
    private List<String> shown = new ArrayList<>();
    private DeletHistory deletHistory;
    private ItemData itemData;

    public interface DeletHistory {
        void toDeletHistory(String ip, int position);
    }

    public interface ItemData {
        void getItemData(String ip);
    }

    public HistoryIpAdapter(Context context) {
        this.context = context;
    }

    public void setmList(List<String> list) {
        mList = list;
        // shown is a copy, so filtering can replace it without touching the caller's list, which
        // mList holds.
        shown = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void setDeletHistory(DeletHistory deletHistory) {
        this.deletHistory = deletHistory;
    }

    public void setItemData(ItemData itemData) {
        this.itemData = itemData;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_history_ip, parent, false);
        final String ip = shown.get(position);
        // This is the position in the full list, which can differ from the row position while
        // filtered, and a repeated address gets its first index. For example, with mList [a, b, c]
        // filtered to [c], row 0 deletes index 2.
        final int index = mList.indexOf(ip);
        ((TextView) view.findViewById(R.id.tv_history_ip)).setText(ip);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listeners are optional; with none set, taps do nothing.
                if (itemData != null) itemData.getItemData(ip);
            }
        });
        view.findViewById(R.id.iv_delete_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deletHistory != null) deletHistory.toDeletHistory(ip, index);
            }
        });
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on the filter's worker thread and only reads mList.
                List<String> result = new ArrayList<>();
                for (String ip : mList) {
                    // The match is a case-sensitive substring test, and a null constraint keeps
                    // every address.
                    if (constraint == null || ip.contains(constraint)) {
                        result.add(ip);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = result;
                results.count = result.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread, so shown is swapped before the list redraws.
                shown = (List<String>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
