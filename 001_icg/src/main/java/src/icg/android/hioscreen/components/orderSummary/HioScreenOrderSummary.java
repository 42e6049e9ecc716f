/*
 * Turns the orders into per-product totals for the summary list. setOrders walks every line of
 * every order, keeps those whose state passes counts, and sums their units into one new line per
 * product, which the SUMMARY-mode adapter shows. The filter buttons are read at that moment, so
 * toggling one only tells the listener; the totals change on the next setOrders. Taps and long
 * taps on a summary line come back from the adapter and go on to the listener, and the selection
 * setters pass straight to the adapter.
 */
package src.icg.android.hioscreen.components.orderSummary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import icg.android.buttons.customToggleButton.CustomToggleButton;
import icg.android.start.databinding.HioscreenSummaryBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.hioscreen.HioScreenOrderLineState;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import src.icg.android.hioscreen.components.orderItem.HioScreenOrderLineAdapter;
import src.icg.android.hioscreen.components.orderItem.OnHioScreenOrderLineListener;
import src.icg.android.hioscreen.components.orderItem.OrderLineAdapterMode;

/**
 * The kitchen screen's summary: the units of each product over all the orders, counting the lines in
 * the states its filter buttons select (pending, preparing, to prepare = pending or preparing, ready =
 * prepared). A tap on a product selects it in the orders too.
 */
public class HioScreenOrderSummary extends RelativeLayout implements OnHioScreenOrderLineListener {
    private final HioscreenSummaryBinding layout;
    private final HioScreenOrderLineAdapter adapter = new HioScreenOrderLineAdapter(OrderLineAdapterMode.SUMMARY);
    /**
     * An empty implementation stands in until setListener, so listener calls need no null check;
     * this compiles only because every listener method has a default.
     */
    private OnHioScreenOrderSummaryListener listener = new OnHioScreenOrderSummaryListener() {};

    public HioScreenOrderSummary(Context context, AttributeSet attrs) {
        super(context, attrs);
        layout = HioscreenSummaryBinding.inflate(LayoutInflater.from(context), this);
        layout.summaryTitle.setText(MsgCloud.getMessage("Summary"));
        layout.filterTitle.setText(MsgCloud.getMessage("Filter"));
        layout.btnFilterPending.setLabel(MsgCloud.getMessage("Pending"));
        layout.btnFilterPreparing.setLabel(MsgCloud.getMessage("Preparing"));
        layout.btnFilterToPrepare.setLabel(MsgCloud.getMessage("ToPrepare"));
        layout.btnFilterToReady.setLabel(MsgCloud.getMessage("Ready"));
        // To prepare starts checked, so a new summary counts pending and preparing lines.
        layout.btnFilterToPrepare.setChecked(true);
        for (CustomToggleButton button : new CustomToggleButton[]{layout.btnFilterPending, layout.btnFilterPreparing, layout.btnFilterToPrepare, layout.btnFilterToReady}) {
            button.setOnClickListener(v -> {
                button.setChecked(button.isChecked());
                // Nothing here unchecks the other buttons, so several filters can be on at once.
                listener.onSummaryFilterChanged();
            });
        }
        layout.recycler.setLayoutManager(new LinearLayoutManager(context));
        layout.recycler.setAdapter(adapter);
        // The adapter reports line taps to this view, which passes them on.
        adapter.setListener(this);
    }

    public void setConfiguration(IConfiguration configuration) {
        adapter.setConfiguration(configuration);
    }

    public void setListener(OnHioScreenOrderSummaryListener listener) {
        this.listener = listener;
    }

    public void setSelectedProductIds(Set<Integer> productIds) {
        adapter.setSelectedProductIds(productIds);
    }

    public void updateSelectionFor(int productId) {
        adapter.updateSelectionProductId(productId);
    }

    private boolean counts(int state) {
        // Checked filters are combined with OR on each line, so a line counts once even when two
        // filters select it, e.g. a PENDING line with Pending and To prepare both checked. With
        // only To prepare checked, PENDING and PREPARING lines count and PREPARED ones do not.
        return (layout.btnFilterPending.isChecked() && state == HioScreenOrderLineState.PENDING)
                || (layout.btnFilterPreparing.isChecked() && state == HioScreenOrderLineState.PREPARING)
                || (layout.btnFilterToPrepare.isChecked() && (state == HioScreenOrderLineState.PENDING || state == HioScreenOrderLineState.PREPARING))
                || (layout.btnFilterToReady.isChecked() && state == HioScreenOrderLineState.PREPARED);
    }

    /** One summary line per product (header lines left out), with the units of the counted lines. */
    public void setOrders(List<Hsc__ScreenOrderHeader> orders) {
        // LinkedHashMap keeps products in the order they are first met across the orders, which is
        // the order the summary lists them.
        Map<Integer, Hsc__ScreenOrderLine> byProduct = new LinkedHashMap<>();
        for (Hsc__ScreenOrderHeader order : orders) {
            for (Hsc__ScreenOrderLine line : order.getLines()) {
                if (line.getProductId() < 0 || !counts(line.getState())) continue;
                // Summary lines are new objects, so the orders' own lines keep their units; the
                // description comes from the first counted line of the product.
                Hsc__ScreenOrderLine sum = byProduct.get(line.getProductId());
                if (sum == null) {
                    sum = new Hsc__ScreenOrderLine();
                    sum.setProductId(line.getProductId());
                    sum.setDescription(line.getDescription());
                    byProduct.put(line.getProductId(), sum);
                }
                // E.g. product 7 counted with 2 units in one order and 1 in another gives one
                // summary line that adds 2 and 1.
                sum.setUnits(sum.getUnits() + line.getUnits());
            }
        }
        // A product with no counted line gets no summary line, and with no counted lines at all
        // the list is empty.
        adapter.setOrderLines(new ArrayList<>(byProduct.values()));
    }

    @Override
    public void onOrderLineClicked(Hsc__ScreenOrderLine line) {
        // The line passed on is a per-product summary line, not a line of an order; only its
        // product id, description and units are set here.
        listener.onSummaryOrderLineClicked(line);
    }

    @Override
    public void onOrderLineLongClicked(Hsc__ScreenOrderLine line) {
        listener.onSummaryOrderLineLongClicked(line);
    }
}
