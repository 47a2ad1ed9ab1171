package sdk.scan.core.multipage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.galtelio.android.multicapture.pagerview.PagerView;
import com.galtelio.android.multicapture.recosysview.GaltelioView;

import app.common.core.ui.pager.InsetsPagerAdapter;
import sdk.capture.core.session.CaptureSession;
import sdk.scan.core.multipage.Page;

import java.util.ArrayList;

/** Shows the captured pages one at a time in a pager. */
public class PageFragment extends Fragment {

    /** Listens to the page screen. */
    public interface Listener {
    }

    /** One page view a page. */
    public static class PageAdapter extends InsetsPagerAdapter<Page> {
        public final ArrayList<Page> pages;
        public CaptureSession session;

        public PageAdapter(ArrayList<Page> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            GaltelioView view = new GaltelioView(container.getContext(), null);
            view.bindPage(pages.get(position), session);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }

    public CaptureSession session;
    public ArrayList<Page> pages = new ArrayList<>();
    public PageAdapter adapter;
    public PagerView pager;
    public Listener listener;
    private int shownPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pager = new PagerView(inflater.getContext(), null);
        adapter = new PageAdapter(pages);
        adapter.session = session;
        pager.setAdapter(adapter);
        pager.setCurrentItem(shownPage);
        return pager;
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void showPage(int index) {
        shownPage = index;
        if (pager != null) {
            pager.setCurrentItem(index);
        }
    }
}
