/*
 * Backs a RecyclerView of page buttons. Item positions start at 0 and page numbers at 1, so page =
 * position + 1 throughout. setPages rebinds every item, while setCurrentPage rebinds only the old
 * and the new current item. A tap reports the page through onPageSelected and does not move the
 * highlight itself.
 */
package src.icg.android.hioscreen.components.orderGrid;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import icg.android.controls.ScreenHelper;

import java.util.function.IntConsumer;

/**
 * The page numbers of the order grid, 1 to the page count, one per item; the current page is
 * highlighted and a tap on a number opens that page.
 */
public class HioScreenGridPagerAdapter extends RecyclerView.Adapter<HioScreenGridPagerAdapter.PageHolder> {

    private final IntConsumer onPageSelected;
    private int pagesCount;
    /**
     * Page 1 is current until setCurrentPage is called.
     */
    private int currentPage = 1;

    public HioScreenGridPagerAdapter(IntConsumer onPageSelected) {
        this.onPageSelected = onPageSelected;
    }

    public int getPagesCount() {
        return pagesCount;
    }

    public void setPages(int pagesCount) {
        this.pagesCount = pagesCount;
        notifyDataSetChanged();
    }

    public void setCurrentPage(int page) {
        int previous = currentPage;
        currentPage = page;
        // E.g. moving from page 3 to 5 rebinds positions 2 and 4, which redraws both highlights.
        notifyItemChanged(previous - 1);
        notifyItemChanged(page - 1);
    }

    @Override
    public int getItemCount() {
        return pagesCount;
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // Both sides and the text size are passed through ScreenHelper scaling.
        int size = ScreenHelper.getScaled(40);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setGravity(Gravity.CENTER);
        view.setTextSize(ScreenHelper.getScaled(18));
        return new PageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        int page = position + 1;
        boolean current = page == currentPage;
        holder.view.setText(String.valueOf(page));
        holder.view.setTextColor(current ? Color.WHITE : Color.DKGRAY);
        holder.view.setBackgroundColor(current ? Color.DKGRAY : Color.TRANSPARENT);
        // The listener receives the page number, not the position; setCurrentPage must be called
        // for the highlight to move.
        holder.view.setOnClickListener(v -> onPageSelected.accept(page));
    }

    static class PageHolder extends RecyclerView.ViewHolder {
        final TextView view;

        PageHolder(TextView view) {
            super(view);
            this.view = view;
        }
    }
}
