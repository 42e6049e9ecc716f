/*
 * Turns a flat list of order lines into RecyclerView rows: a line whose product id equals the
 * header id is drawn as an order header, and every other line as a product row with units,
 * description, state icon, optional seller text and modifiers. onBindViewHolder hides both
 * sub-layouts and then fills in the one the line needs, because holders are reused. Each
 * ViewHolder turns taps and long presses on its bound line into listener callbacks. Font size,
 * mode and listener are copied into each holder in onCreateViewHolder, so setConfiguration,
 * setMode and setListener should run before the first rows are created.
 */
package src.icg.android.hioscreen.components.orderItem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.android.fonts.CustomTypeFace;
import icg.android.hioScreen.classes.OrderEditionResult;
import icg.android.start.R;
import icg.android.start.databinding.HioscreenModifierItemBinding;
import icg.android.start.databinding.HioscreenOrderItemBinding;
import icg.android.utils.ViewUtils;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLineModifier;

import java.util.Objects;
import java.util.StringJoiner;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import src.icg.android.hioscreen.entities.OrderColor;

public class HioScreenOrderLineAdapter extends RecyclerView.Adapter<HioScreenOrderLineAdapter.ViewHolder> {

    /**
     * View type ids returned by getItemViewType; onCreateViewHolder inflates the same layout for
     * both, so they only keep header rows and product rows in separate recycling pools.
     */
    public static final int HEADER_VIEW_TYPE = 1;
    public static final int LINE_VIEW_TYPE = 2;
    private static final String COLOR_MODIFIER_TEXT = "#99A3A4";
    private static final String COLOR_SELECTED_PRODUCT = "#ABB2B9";
    /**
     * Alpha levels: done text is dimmed to 0.7, pending rows to 0.45, and a whole row drops to 0.5
     * while a finger is down on it.
     */
    private static final float ALPHA_READY = 0.7F;
    private static final float ALPHA_PENDING = 0.45F;
    private static final float ALPHA_PRESSED = 0.5F;
    private static final float ALPHA_FULL = 1F;
    /**
     * Icon width scales with the font size; with the default size 15 a state icon is (int)(15 *
     * 1.2) = 18 units wide.
     */
    private static final double ICON_FONT_RATIO = 1.2;

    /**
     * Padding on each side of the header state icon; the icon box grows by twice this amount, and
     * its end margin shrinks by it (10 - 4 = 6).
     */
    private static final int HEADER_STATE_PADDING_BASE = 4;
    private static final int LAYOUT_PADDING_DEFAULT = 10;
    private static final int LINE_INFO_PADDING_VERTICAL = 7;
    private static final int MODIFIER_ICON_MARGIN_TOP = 3;
    private static final int MARGIN_DEFAULT = 10;
    private static final int MARGIN_UNITS_END = 5;
    private static final int MARGIN_VERTICAL_SMALL = 4;
    /**
     * Negative top margins pull the seller text and the modifier list up toward the description
     * above them.
     */
    private static final int MARGIN_SELLER_TOP = -7;
    private static final int MARGIN_MODIFIERS_TOP = -9;
    private static final int MARGIN_MODIFIERS_START = 7;

    /**
     * The adapter's own list; the constructor and setOrderLines copy the caller's list into it,
     * and notifyOrderLinesChanged edits it in place.
     */
    private List<Hsc__ScreenOrderLine> orderLines = new ArrayList<>();
    /**
     * No-op listener whose default methods do nothing, so callbacks never need a null check.
     */
    private OnHioScreenOrderLineListener listener = new OnHioScreenOrderLineListener() {
    };
    private OrderLineAdapterMode mode = OrderLineAdapterMode.DEFAULT;
    /**
     * Text size for rows, also used to size icons; it is read when holders and modifier views are
     * created, so later changes reach only views built afterwards.
     */
    private int fontSize = 15;
    /**
     * Product ids drawn with the selection color; null means no highlight. The set is held by
     * reference, so a caller can change it and then call updateSelectionProductId to redraw the
     * rows it affects.
     */
    private Set<Integer> selectedProductIds;
    private boolean showSellerInLines = false;
    /**
     * Null until setConfiguration runs; passed to setEllipsize for product descriptions.
     */
    private TextUtils.TruncateAt truncateType;

    /**
     * The mode stays DEFAULT with this constructor.
     */
    public HioScreenOrderLineAdapter(List<Hsc__ScreenOrderLine> orderLines) {
        this.orderLines = new ArrayList<>();
        this.orderLines.addAll(orderLines);
    }

    /**
     * Starts with an empty list; lines arrive later through setOrderLines.
     */
    public HioScreenOrderLineAdapter(OrderLineAdapterMode mode) {
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        return orderLines.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        HioscreenOrderItemBinding layout = HioscreenOrderItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        // The holder gets the listener, font size and mode as they are at this moment.
        return new ViewHolder(parent.getContext(), layout, listener, fontSize, mode);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Hsc__ScreenOrderLine orderLine = orderLines.get(position);
        holder.bind(orderLine);
        // Both sub-layouts are hidden first because holders are recycled; the branch below shows
        // only the one this line needs.
        holder.layout.orderLayout.setVisibility(View.GONE);
        holder.layout.lineLayout.setVisibility(View.GONE);
        OrderColor orderColor = OrderColor.byOrder(orderLine.getOrder());

        // Order header lines carry product id -10
        if (orderLine.getProductId() == Hsc__ScreenOrderHeader.HEADER_LINE_ID) {
            // In SUMMARY mode the header's state icon is hidden.
            holder.setHeaderLine(orderLine, orderColor, !mode.equals(OrderLineAdapterMode.SUMMARY));
            // Header icon clicks go through the adapter's current listener, while row taps use the
            // listener the holder captured when it was created.
            holder.layout.headerStateIcon.setOnClickListener(v -> listener.onOrderLineClicked(orderLine));
        } else {
            holder.layout.lineLayout.setVisibility(View.VISIBLE);
            holder.layout.description.setText(orderLine.getDescription());
            holder.layout.description.setEllipsize(truncateType);
            // A line with zero or negative units gets a red description unless in SUMMARY mode;
            // for example, units 0 in DEFAULT mode draws red.
            holder.layout.description.setTextColor(orderLine.getUnits() > 0 || mode.equals(OrderLineAdapterMode.SUMMARY) ?
                    Color.BLACK : Color.RED);
            holder.setTextFlags(orderLine.getState());

            holder.setUnits(orderLine.getUnits(), orderColor);
            holder.setSellerAndPos(orderLine, showSellerInLines);
            handleModifiers(holder, orderLine);

            // SUMMARY mode and negative-unit lines get a plain opaque white row instead of the
            // state background; the same test hides the state icon below.
            if (mode.equals(OrderLineAdapterMode.SUMMARY) || orderLine.getUnits() < 0) {
                holder.layout.lineLayout.setBackgroundColor(Color.WHITE);
                holder.layout.lineLayout.setAlpha(ALPHA_FULL);
            } else {
                holder.setBackground(orderLine.getState(), orderColor);
            }
            if (mode.equals(OrderLineAdapterMode.SUMMARY) || orderLine.getUnits() < 0) {
                holder.layout.stateIcon.setVisibility(View.GONE);
            } else {
                holder.setStateIcon(holder.layout.stateIcon, orderLine.getState(), orderColor, false);
            }

            // The selection highlight is applied last so that it overrides the state background
            // and alpha set above.
            if (selectedProductIds != null && selectedProductIds.contains(orderLine.getProductId())) {
                holder.layout.lineLayout.setBackgroundColor(Color.parseColor(COLOR_SELECTED_PRODUCT));
                holder.layout.lineLayout.setAlpha(ALPHA_FULL);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list fall back to the product row type.
        int viewType = LINE_VIEW_TYPE;
        if (position >= 0 && position < orderLines.size()) {
            if (orderLines.get(position).getProductId() == Hsc__ScreenOrderHeader.HEADER_LINE_ID)
                viewType = HEADER_VIEW_TYPE;
        }
        return viewType;
    }

    /**
     * Reads font size, text scrolling and, only in ZOOM mode, whether seller text is shown; in
     * other modes showSellerInLines keeps its previous value (false at first), and a later setMode
     * does not re-evaluate it.
     */
    public void setConfiguration(IConfiguration configuration) {
        fontSize = configuration.getPosConfiguration().hioScreenDishesFontSize;
        // MARQUEE scrolls long descriptions, which needs the view to be selected, as the holder
        // constructor does.
        truncateType = configuration.getPosConfiguration().hioScreenAutoScrollText ?
                TextUtils.TruncateAt.MARQUEE :
                TextUtils.TruncateAt.END;
        if (OrderLineAdapterMode.ZOOM.equals(mode))
            showSellerInLines = configuration.getPosConfiguration().hioScreenShowSeller;
    }

    /**
     * Replaces the adapter's copy and redraws every row.
     */
    public void setOrderLines(List<Hsc__ScreenOrderLine> orderLines) {
        this.orderLines = new ArrayList<>();
        this.orderLines.addAll(orderLines);
        notifyDataSetChanged();
    }

    /**
     * Null becomes a no-op listener; only holders created after this call and header icon clicks
     * see the new listener.
     */
    public void setListener(OnHioScreenOrderLineListener listener) {
        this.listener = Objects.requireNonNullElse(listener, new OnHioScreenOrderLineListener() {
        });
    }

    /**
     * Returns the internal list itself, so changes to it bypass the adapter's notifications.
     */
    public List<Hsc__ScreenOrderLine> getOrderLines() {
        return orderLines;
    }

    /**
     * Redraws every row with this product id, since one product can appear in several lines; the
     * highlight itself is decided at bind time from selectedProductIds.
     */
    public void updateSelectionProductId(int productId) {
        for (int i = 0; i < orderLines.size(); i++) {
            if (orderLines.get(i).getProductId() == productId)
                this.notifyItemChanged(i);
        }
    }

    public void setSelectedProductIds(Set<Integer> productIds) {
        selectedProductIds = productIds;
    }

    /**
     * Lines are found with indexOf and lastIndexOf, so matching follows the line class's equals;
     * lines not in the list are skipped, and nothing happens when the result reports no changes.
     */
    public void notifyOrderLinesChanged(OrderEditionResult orderEditionResult) {
        if (orderEditionResult.hasChanges()) {
            for (Hsc__ScreenOrderLine orderLine : orderEditionResult.getModifiedOrderLines()) {
                int position = orderLines.indexOf(orderLine);
                if (position != -1) {
                    // A line flagged new is copied into the existing object with assign, keeping
                    // that instance in the list; any other line replaces the stored object.
                    if (orderLine.isNew()) {
                        orderLines.get(position).assign(orderLine);
                        notifyItemChanged(position);
                    } else {
                        orderLines.set(position, orderLine);
                        notifyItemChanged(position);
                    }
                }
            }

            for (Hsc__ScreenOrderLine removedOrderLine : orderEditionResult.getDeletedOrderLines()) {
                int position = orderLines.lastIndexOf(removedOrderLine);
                if (position != -1) {
                    // Each removal shifts later positions down, so the position is notified
                    // immediately, before the next lookup.
                    orderLines.remove(position);
                    notifyItemRemoved(position);
                }
            }
        }
    }

    /**
     * Changes only bind-time behaviour; holders already created keep the mode used for their
     * paddings, and no redraw is triggered.
     */
    public void setMode(OrderLineAdapterMode mode) {
        this.mode = mode;
    }

    /**
     * Shows the line's modifiers, with comments sorted after the other modifiers.
     */
    private void handleModifiers(ViewHolder holder, Hsc__ScreenOrderLine orderLine) {
        // Modifier views already in the container are reused: views are added only when more are
        // needed and leftovers are hidden, so a recycled row never shows another line's modifiers.
        LinearLayout modifiersContainer = holder.layout.modifiersContainer;
        if (orderLine.getModifiers().isEmpty()) {
            modifiersContainer.setVisibility(View.GONE);
        } else {
            modifiersContainer.setVisibility(View.VISIBLE);
            // Modifier type 4 is a comment
            List<Hsc__ScreenOrderLineModifier> modifiers = orderLine.getModifiers()
                    .stream()
                    .sorted(Comparator.comparingInt((Hsc__ScreenOrderLineModifier modifier) -> {
                        // Comments get sort key 1 and other modifiers 0; the stream sort is
                        // stable, so each group keeps its order, e.g. [comment A, modifier B,
                        // modifier C] becomes [B, C, A].
                        if (modifier.getModifierType() == 4)
                            return 1;
                        else
                            return 0;
                    }))
                    .collect(Collectors.toList());
            int viewsCount = modifiersContainer.getChildCount();
            int modifiersCount = modifiers.size();

            // New modifier views get their icon sized from the font size at this moment; views
            // made earlier keep their old size.
            if (modifiersCount > viewsCount) {
                LayoutInflater inflater = LayoutInflater.from(modifiersContainer.getContext());
                for (int i = viewsCount; i < modifiersCount; i++) {
                    HioscreenModifierItemBinding modifierLayout = HioscreenModifierItemBinding.inflate(inflater, modifiersContainer, false);
                    ViewUtils.setViewSize(modifierLayout.modifierIcon, (int) (fontSize * ICON_FONT_RATIO), fontSize);
                    ViewUtils.setViewMargins(modifierLayout.modifierIcon, 0, MODIFIER_ICON_MARGIN_TOP, false);
                    // The binding is stored as the view's tag so the loop below can get it back
                    // from the child view.
                    modifierLayout.getRoot().setTag(modifierLayout);
                    modifiersContainer.addView(modifierLayout.getRoot());
                }
            }

            OrderColor orderColor = OrderColor.byOrder(orderLine.getOrder());
            // Negative-unit lines draw modifier text and icons in red.
            boolean negativeUnits = orderLine.getUnits() < 0;
            for (int i = 0; i < modifiersCount; i++) {
                // Sets the modifier data
                View modifierView = modifiersContainer.getChildAt(i);
                modifierView.setVisibility(View.VISIBLE);
                HioscreenModifierItemBinding modifierLayout = (HioscreenModifierItemBinding) modifierView.getTag();
                Hsc__ScreenOrderLineModifier modifier = modifiers.get(i);
                modifierLayout.modifierText.setText(modifier.getDescription());
                modifierLayout.modifierText.setTextSize(fontSize);

                if (modifier.getModifierType() == 4) {
                    modifierLayout.modifierIcon.setImageResource(R.drawable.hioscreen_comment);
                    modifierLayout.modifierText.setTextColor(negativeUnits ?
                            Color.RED :
                            orderColor.mainColor);
                    modifierLayout.modifierText.setTypeface(Typeface.create(
                            CustomTypeFace.getOpenSansTypeFace(),
                            Typeface.ITALIC)
                    );
                } else {
                    modifierLayout.modifierIcon.setImageResource(R.drawable.hioscreen_modifier_arrow);
                    modifierLayout.modifierText.setTextColor(negativeUnits ?
                            Color.RED :
                            Color.parseColor(COLOR_MODIFIER_TEXT));
                    modifierLayout.modifierText.setTypeface(
                            Typeface.DEFAULT,
                            Typeface.ITALIC);
                }

                ViewUtils.setDrawableColor(
                        modifierLayout.modifierIcon.getDrawable(),
                        negativeUnits ?
                                Color.RED :
                                orderColor.mainColor);

                // Done lines (state 3) strike through and dim the modifier text; the flags are
                // built from the description's paint flags.
                if (orderLine.getState() == 3) {
                    modifierLayout.modifierText.setPaintFlags(
                            (holder.layout.description.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG));
                    modifierLayout.modifierText.setAlpha(ALPHA_READY);
                } else {
                    modifierLayout.modifierText.setPaintFlags(
                            (holder.layout.description.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG)));
                    modifierLayout.modifierText.setAlpha(ALPHA_FULL);
                }
            }

            // Hides views left over from a line that had more modifiers.
            for (int i = modifiersCount; i < modifiersContainer.getChildCount(); i++) {
                modifiersContainer.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds one inflated row containing both the header and product sub-layouts; sizes, paddings
     * and margins are fixed once at construction from the font size and mode, and touch handling
     * reports whichever line was last bound.
     */
    static public class ViewHolder extends RecyclerView.ViewHolder {

        private final OnHioScreenOrderLineListener listener;
        /**
         * Units use Spanish number formatting, so 1.5 is shown as "1,5x".
         */
        private final NumberFormat numberFormat = NumberFormat.getInstance(new Locale("es", "ES"));
        public HioscreenOrderItemBinding layout;
        private Hsc__ScreenOrderLine currentLine;
        private GestureDetector gestureDetector;
        /**
         * Set by onLongPress so that the release ending a long press does not also count as a tap.
         */
        private boolean longPressTriggered = false;

        @SuppressLint("ClickableViewAccessibility")
        public ViewHolder(Context context, HioscreenOrderItemBinding layout, OnHioScreenOrderLineListener listener, int fontSize, OrderLineAdapterMode mode) {
            super(layout.getRoot());
            this.layout = layout;
            this.listener = Objects.requireNonNullElse(listener, new OnHioScreenOrderLineListener() {
            });

            // For example, font size 15 gives a state icon of 18 and a header icon of 18 + 2 * 4 =
            // 26.
            int stateIconSize = (int) (fontSize * ICON_FONT_RATIO);
            int headerStateIconSize = stateIconSize + HEADER_STATE_PADDING_BASE * 2;

            layout.description.setTextSize(fontSize);
            layout.units.setTextSize(fontSize);
            layout.orderDescription.setTextSize(fontSize);

            // ZOOM mode pads the product and header rows by 35 on the left and right; other modes
            // pad only the header's left side.
            if (mode.equals(OrderLineAdapterMode.ZOOM)){
                ViewUtils.setViewPaddings(layout.lineLayout, 35, 0,
                        35, 0);
                ViewUtils.setViewPaddings(layout.orderLayout, 35, 0,
                        35, 0);
            } else
                ViewUtils.setViewPaddings(layout.orderLayout, LAYOUT_PADDING_DEFAULT, 0, 0, 0);

            ViewUtils.setViewPaddings(layout.lineInfoLayout, LAYOUT_PADDING_DEFAULT, LINE_INFO_PADDING_VERTICAL,
                    LAYOUT_PADDING_DEFAULT, LINE_INFO_PADDING_VERTICAL);
            ViewUtils.setViewSize(layout.stateIcon, stateIconSize, stateIconSize);
            ViewUtils.setViewMargins(layout.stateIcon, MARGIN_DEFAULT, 0, 0, 0);
            ViewUtils.setViewSize(layout.headerStateIcon, headerStateIconSize, headerStateIconSize);
            ViewUtils.setViewPaddings(layout.headerStateIcon, HEADER_STATE_PADDING_BASE);
            ViewUtils.setViewMargins(layout.headerStateIcon, MARGIN_DEFAULT, 0,
                    MARGIN_DEFAULT - HEADER_STATE_PADDING_BASE, 0);
            ViewUtils.setViewMargins(layout.units, 0, 0, MARGIN_UNITS_END, 0);
            ViewUtils.setViewMargins(layout.seller, MARGIN_DEFAULT, MARGIN_SELLER_TOP, 0, MARGIN_VERTICAL_SMALL);
            ViewUtils.setViewMargins(layout.modifiersContainer, MARGIN_MODIFIERS_START, MARGIN_MODIFIERS_TOP,
                    0, MARGIN_VERTICAL_SMALL);

            layout.state.setVisibility(View.GONE);
            // Selecting the description lets the MARQUEE ellipsize mode scroll it.
            layout.description.setSelected(true);

            configureGestureDetector(context);

            // The detector sees each event first, so onLongPress can set longPressTriggered before
            // ACTION_UP checks it; returning true consumes every event, so taps are handled here.
            layout.getRoot().setOnTouchListener((view, motionEvent) -> {
                gestureDetector.onTouchEvent(motionEvent);

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        longPressTriggered = false;
                        layout.getRoot().setAlpha(ALPHA_PRESSED);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        layout.getRoot().setAlpha(ALPHA_FULL);
                        // A tap fires only when no long press happened, a line is bound and the
                        // finger lifts inside the row, so dragging out of the row cancels it.
                        if (!longPressTriggered && currentLine != null && ViewUtils.touchInBounds(view, motionEvent))
                            this.listener.onOrderLineClicked(currentLine);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        longPressTriggered = false;
                        layout.getRoot().setAlpha(ALPHA_FULL);
                        break;
                }
                return true;
            });
        }

        public void configureGestureDetector(Context context) {
            this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public void onLongPress(MotionEvent e) {
                    longPressTriggered = true;
                    if (ViewHolder.this.currentLine != null)
                        ViewHolder.this.listener.onOrderLineLongClicked(currentLine);
                }

                @Override
                public boolean onDown(MotionEvent motionEvent) {
                    return true;
                }
            });
        }

        public void bind(Hsc__ScreenOrderLine orderLine) {
            this.currentLine = orderLine;
        }

        // Line states: 0 pending, 2 preparing, 3 done
        public void setStateIcon(ImageView view, int state, OrderColor orderColor, boolean isHeader) {
            // Pending product rows hide the icon while headers show the pending icon; any unknown
            // state shows the pending icon.
            if (state == 0 && !isHeader)
                view.setVisibility(View.GONE);
            else
                view.setVisibility(View.VISIBLE);

            switch (state) {
                case 2:
                    view.setImageResource(R.drawable.hs_dish_preparing);
                    break;
                case 3:
                    view.setImageResource(R.drawable.hs_dish_done);
                    break;
                case 0:
                default:
                    view.setImageResource(R.drawable.hs_dish_pending);
                    break;
            }
            // Every icon is tinted with the order's main color.
            ViewUtils.setDrawableColor(
                    view.getDrawable(),
                    orderColor.mainColor);
        }

        /**
         * Pending rows fade to 0.45 on white, preparing rows use the order's secondary color, and
         * done or unknown states are opaque white.
         */
        public void setBackground(int state, OrderColor orderColor) {
            switch (state) {
                case 0:
                    layout.lineLayout.setAlpha(ALPHA_PENDING);
                    layout.lineLayout.setBackgroundColor(Color.WHITE);
                    break;
                case 2:
                    layout.lineLayout.setAlpha(ALPHA_FULL);
                    layout.lineLayout.setBackgroundColor(orderColor.secondaryColor);
                    break;
                case 3:
                default:
                    layout.lineLayout.setAlpha(ALPHA_FULL);
                    layout.lineLayout.setBackgroundColor(Color.WHITE);
                    break;
            }
        }

        /**
         * Units show as a magnitude with an "x" suffix: 2 shows "2x" in the order color, -2 shows
         * "2x" in red, and 0 hides the view.
         */
        public void setUnits(double units, OrderColor orderColor) {
            layout.units.setVisibility(View.VISIBLE);

            if (units > 0) {
                layout.units.setTextColor(orderColor.mainColor);
                layout.units.setText(numberFormat.format(units) + "x");
            } else if (units < 0) {
                layout.units.setTextColor(Color.RED);
                layout.units.setText(numberFormat.format(units * -1) + "x");
            } else {
                layout.units.setText("");
                layout.units.setVisibility(View.GONE);
            }
        }

        /**
         * State 3 strikes through and dims both description and units; the units flags are built
         * from the description's paint flags.
         */
        public void setTextFlags(int state) {
            if (state == 3) {
                layout.description.setPaintFlags(
                        (layout.description.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG));
                layout.description.setAlpha(ALPHA_READY);

                layout.units.setPaintFlags(
                        (layout.description.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG));
                layout.units.setAlpha(ALPHA_READY);
            } else {
                layout.description.setPaintFlags(
                        (layout.description.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG)));
                layout.description.setAlpha(ALPHA_FULL);

                layout.units.setPaintFlags(
                        (layout.description.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG)));
                layout.units.setAlpha(ALPHA_FULL);
            }
        }

        /**
         * Builds "[name - device]", or "[name]" when only one part is present; with neither, the
         * joiner gives "[]" of length 2, which is treated as empty and hides the field by setting
         * its height to 0. Both values must be non-null since isEmpty is called on them.
         */
        public void setSellerAndPos(Hsc__ScreenOrderLine orderLine, boolean showSellerInLines) {
            if (!showSellerInLines) {
                layout.seller.setText("");
                layout.seller.getLayoutParams().height = 0;
            } else {
                String sellerName = orderLine.getSellerName();
                String sellerDevice = orderLine.getSellerDevice();
                StringJoiner sellerText = new StringJoiner(" - ", "[", "]");
                if (!sellerName.isEmpty()) {
                    sellerText.add(sellerName);
                }

                if (!sellerDevice.isEmpty()) {
                    sellerText.add(sellerDevice);
                }

                String text = "";
                if (sellerText.length() > 2)
                    text = sellerText.toString();
                if (text.isEmpty()) {
                    layout.seller.setText("");
                    layout.seller.getLayoutParams().height = 0;
                } else {
                    layout.seller.setText(text);
                    layout.seller.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layout.seller.requestLayout();
                    // Done lines get a fainter seller text color.
                    layout.seller.setTextColor(orderLine.getState() == 3 ?
                            0x99787878 : 0xCC38393A);
                }
            }
        }

        /**
         * Clears the product description so a recycled row does not keep the previous line's text.
         */
        public void setHeaderLine(Hsc__ScreenOrderLine orderLine, OrderColor orderColor, boolean showStateIcon) {
            layout.description.setText("");
            layout.orderLayout.setVisibility(View.VISIBLE);
            layout.orderDescription.setText(orderLine.getDescription());
            layout.orderLayout.setBackgroundColor(orderColor.secondaryColor);
            layout.orderDescription.setTextColor(orderColor.mainColor);

            if (showStateIcon)
                setStateIcon(layout.headerStateIcon, orderLine.getState(), orderColor, true);
            else
                layout.headerStateIcon.setVisibility(View.GONE);

            // Removes any click listener on the root; taps still reach the touch listener set in
            // the constructor.
            layout.getRoot().setOnClickListener(null);
        }
    }
}
