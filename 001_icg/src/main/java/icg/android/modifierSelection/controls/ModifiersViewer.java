package icg.android.modifierSelection.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.controls.pageViewer.PVPItem;
import icg.android.controls.pageViewer.PageViewer;
import icg.tpv.entities.modifier.ModifierProduct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The modifiers of the current group a page at a time: each tile shows its name, its price (when
 * prices are shown) and how many units are chosen; an "i" at the top left (the info hot area) when
 * the product has allergens and the info icon is on.
 */
public class ModifiersViewer extends PageViewer {

    public boolean showProductInfoIcon;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<?> dataSource = new ArrayList<>();
    private int recordsPerPage = 1;
    private boolean isPriceVisible = true;

    public ModifiersViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getMargin() {
        return ScreenHelper.getScaled(6);
    }

    public void setSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null)
            params = new RelativeLayout.LayoutParams(width, height);
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

    public void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
        refresh();
    }

    /** Where the viewer sits in its screen (left and top, in pixels). */
    public void setMargins(int left, int top) {
        if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) getLayoutParams()).setMargins(left, top, 0, 0);
            requestLayout();
        }
    }

    public void setPriceVisible(boolean isPriceVisible) {
        this.isPriceVisible = isPriceVisible;
        invalidate();
    }

    /** A handheld device gets a smaller text. */
    public void setIsHandheldDevice(boolean isHandheldDevice) {
        fontSize = ScreenHelper.getScaled(isHandheldDevice ? 16 : 20);
        invalidate();
    }

    /** The list is shown from its first page, recordsPerPage a page (all of it when that is 0). */
    public void setDataSource(List<?> list, int recordsPerPage) {
        dataSource = list == null ? new ArrayList<>() : list;
        this.recordsPerPage = recordsPerPage > 0 ? recordsPerPage : Math.max(1, dataSource.size());
        setHotAreasEnabled(showProductInfoIcon);
        setItemsSource(page(0), (dataSource.size() + this.recordsPerPage - 1) / this.recordsPerPage);
    }

    public void setPage(int index) {
        setPageSource(page(index), index);
    }

    private List<?> page(int index) {
        int from = Math.min(dataSource.size(), index * recordsPerPage);
        return new ArrayList<>(dataSource.subList(from, Math.min(dataSource.size(), from + recordsPerPage)));
    }

    @Override
    protected void drawItem(Canvas canvas, PVPItem item) {
        if (!(item.getDataContext() instanceof ModifierProduct))
            return;
        ModifierProduct modifier = (ModifierProduct) item.getDataContext();
        Rect bounds = item.getBounds();
        paint.setColor(modifier.isDisabled || modifier.isUnavailable ? 0xFFBBBBBB : item.isSelected ? 0xFF8FB93B : 0xFF5A7FA8);
        canvas.drawRect(bounds, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(fontSize);
        canvas.drawText(modifier.name == null ? "" : modifier.name, bounds.left + 8, bounds.top + fontSize + 6, paint);
        if (isPriceVisible && modifier.getPrice() != null && modifier.getPrice().compareTo(BigDecimal.ZERO) != 0)
            canvas.drawText(modifier.getPrice().setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString(), bounds.left + 8, bounds.bottom - 8, paint);
        if (modifier.selectedUnits > 0)
            canvas.drawText("x" + new java.text.DecimalFormat("0.##").format(modifier.selectedUnits), bounds.right - fontSize * 2.5f, bounds.bottom - 8, paint);
        if (showProductInfoIcon && modifier.hasAllergens)
            canvas.drawText("i", bounds.left + 4, bounds.top + fontSize, paint);
    }
}
