/*
 * Binds each order header to a button in a horizontal filter bar. initializeUI builds and styles
 * one reusable button view, and showItem colors it from the order's current order value, shows its
 * description and forwards presses with the order's sale id to the listener. The listener is never
 * null, so presses before setListener are harmless.
 */
package src.icg.android.hioscreen.components.menu.tableFilter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import icg.android.controls.recyclerview.BaseAdapter;
import icg.android.fonts.CustomTypeFace;
import icg.android.start.databinding.HioscreenMenuTableListItemBinding;
import icg.android.utils.ViewUtils;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;

import java.util.Objects;

import java.util.List;

import src.icg.android.hioscreen.entities.OrderColor;

/**
 * Adaptador para la lista de botones en la barra de filtros
 */
public class MenuTablesAdapter extends BaseAdapter<Hsc__ScreenOrderHeader> {

    private OnHioScreenMenuTablesListener listener = new OnHioScreenMenuTablesListener() {};

    @Override
    protected ViewBinding initializeUI(ViewGroup parent) {
        HioscreenMenuTableListItemBinding layout = HioscreenMenuTableListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        // Keeps short names at least 55 wide and long ones on a single line capped at 12
        // characters, with a trailing ellipsis.
        layout.table.setMinimumWidth(55);
        layout.table.setLines(1);
        layout.table.setTextMaxLength(12);
        layout.table.setEllipsize(TextUtils.TruncateAt.END);
        layout.table.setTypeface(CustomTypeFace.getOpenSansTypeFace());
        ViewUtils.setDrawableRadius(layout.table.getBackground(), 5);
        ViewUtils.setDrawableRadius(layout.table.getBackgroundPressedDrawable(), 5);
        return layout;
    }

    @Override
    protected void showItem(ViewBinding viewBinding, Object dataContext, int position, List<Object> payloads) {
        HioscreenMenuTableListItemBinding layout = (HioscreenMenuTableListItemBinding) viewBinding;
        Hsc__ScreenOrderHeader order = (Hsc__ScreenOrderHeader) dataContext;
        // The normal and pressed backgrounds take the main and pushed colors of the same
        // OrderColor entry.
        ViewUtils.setDrawableColor(layout.table.getBackground(), OrderColor.byOrder(order.getCurrentOrder()).mainColor);
        ViewUtils.setDrawableColor(layout.table.getBackgroundPressedDrawable(), OrderColor.byOrder(order.getCurrentOrder()).mainColorPush);
        layout.table.setText(order.getDescription());
        // The lambda captures the order bound now, and reads the listener field at press time, so
        // a later setListener still applies.
        layout.table.setListener(customButton -> listener.onHioScreenMenuTablesPressed(order.getSaleId()));
    }

    /**
     * Asigna el listener a este componente
     */
    public void setListener(OnHioScreenMenuTablesListener listener) {
        // A null argument falls back to an empty implementation, so showItem's callbacks never hit
        // null.
        this.listener = Objects.requireNonNullElse(listener, new OnHioScreenMenuTablesListener() {});
    }
}
