package sdk.scan.core.multipage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtelio.android.R;

import sdk.scan.core.multipage.Page;

import java.util.ArrayList;

/** Lists the captured pages. */
public class OverviewFragment extends Fragment {

    /** Listens to the overview. */
    public interface Listener {
    }

    public ArrayList<Page> pages = new ArrayList<>();
    public RecyclerView.Adapter<?> adapter;
    public Listener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(getString(R.string.galtelio_android_title_page, position + 1));
            }

            @Override
            public int getItemCount() {
                return pages.size();
            }
        };
        list.setAdapter(adapter);
        return list;
    }
}
