/*
 * Draws each reservation as a card in a paged, cached list: a state-coloured left column with time
 * and state text, and a white body with locator, name, phone, pax, channel icon and a table
 * button. The constructor works out orientation-dependent layout coordinates and pre-scales the
 * icons. setItemWidth registers the table-button and state-column hot areas from those same
 * coordinates, so clicks line up with what drawItem paints. refreshDataSource hands a reservation
 * list to the base viewer, which draws each item through drawItem. setCurrentScheduleId and
 * setIsFilteringByDate change how later draws decide whether the live table-state icon is shown.
 */
package icg.android.reservation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.media.ThumbnailUtils;
import android.text.TextPaint;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.pageViewer.CachedPageViewer;
import icg.android.controls.pageViewer.PVPItem;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.android.textPaintUtil.TextPaintUtil;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.reservation.ReservationState;

import java.io.ByteArrayInputStream;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

public class ReservationPageViewer extends CachedPageViewer {

    /**
     * Hot-area id for the left state column, passed to addHotArea in setItemWidth.
     */
    public final static int STATE_AREA = 300;
    /**
     * Hot-area id for the table button; drawItem compares item.areaClickId against it to paint the
     * button as selected.
     */
    public static final int FILE_AREA = 100;

    /**
     * Table-button rectangle in item-local pixels, fixed once in the constructor; drawItem offsets
     * it by the item position, and setItemWidth registers it unshifted as the click area.
     */
    private final int FILE_AREA_TOP;
    private final int FILE_AREA_LEFT;
    private final int FILE_AREA_RIGHT;
    private final int FILE_AREA_BOTTOM;


    /**
     * State-column rectangle in item-local pixels. In landscape its left and right edges are
     * fractions of the screen width, for example 0 and 172 on a 1920-pixel-wide screen.
     */
    private final int STATE_AREA_TOP;
    private final int STATE_AREA_LEFT;
    private final int STATE_AREA_RIGHT;
    private final int STATE_AREA_BOTTOM;

    private NinePatchDrawable whiteBackground;
    private TextPaint droidPaint;
    private TextPaint segoePaint;
    private Paint customerTypeColorPaint;
    private Paint bitmapPaint;
    private Paint backPaint;
    private Bitmap commentBitmap;
    private Bitmap paxBitmap;
    private Bitmap onHoldBitmap;
    private Bitmap notifiedBitmap;
    private Bitmap cancelledBitmap;
    private NinePatchDrawable flatButtonBitmap;
    private NinePatchDrawable selectedButtonBitmap;
    private Rect tableButtonBounds;
    private Bitmap channelBitmap;
    private Bitmap occupiedBitmap;
    private Bitmap subtotalizedBitmap;
    /**
     * Width of the coloured left column; the white body starts 2 scaled pixels before it so the
     * two nine-patches overlap instead of leaving a gap.
     */
    private int leftItemWidth;
    private DecimalFormat df;
    /**
     * Added to the time and state text sizes before scaling; 14 in portrait, 0 in landscape.
     */
    private int extraTextSize;
    /**
     * Together with isFilteringByDate, this decides whether drawItem shows the occupied or
     * subtotalized icon; 0 means no schedule restriction.
     */
    private int currentScheduleId;
    private boolean isFilteringByDate;

    /**
     * Every coordinate is chosen by ScreenHelper.isHorizontal when the view is built, so an
     * orientation change after construction is not reflected.
     */
    public ReservationPageViewer(Context context, AttributeSet attrs) {
        super(context, attrs);

        leftItemWidth = ScreenHelper.isHorizontal? ScreenHelper.getScaled(120):ScreenHelper.getScaled(160);
        extraTextSize = ScreenHelper.isHorizontal? 0:14;

        FILE_AREA_TOP = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 45 : 75);
        // Uses the overridden getItemWidth, which reads only ScreenHelper, so it is usable here
        // before the base view is laid out. Example in landscape at scale 1 with item width 1228:
        // left 818, right 1108.
        FILE_AREA_LEFT = getItemWidth() - (ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 410 : 250));
        FILE_AREA_RIGHT = ScreenHelper.isHorizontal ? getItemWidth() - ScreenHelper.getScaled(120) : (getItemWidth() - ScreenHelper.getScaled(20));
        FILE_AREA_BOTTOM = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 80 : 140);

        STATE_AREA_TOP = ScreenHelper.getScaled(0);
        STATE_AREA_LEFT = ScreenHelper.isHorizontal ? (int) (ScreenHelper.screenWidth * 0f) :ScreenHelper.getScaled(0);
        STATE_AREA_RIGHT = ScreenHelper.isHorizontal ? (int) (ScreenHelper.screenWidth * 0.09f) : ScreenHelper.getScaled(170);
        STATE_AREA_BOTTOM = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 850 : 200);

        currentScheduleId = 0;
        isFilteringByDate = false;
        df = new DecimalFormat("0.##");

        setPageSize(7, 300);
        droidPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        segoePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        segoePaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());

        backPaint = new Paint();
        backPaint.setColor(0xffdddddd);
        backPaint.setStyle(Style.STROKE);

        customerTypeColorPaint = new Paint();
        customerTypeColorPaint.setStyle(Style.FILL);
        customerTypeColorPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
        bitmapPaint.setAntiAlias(true);

        whiteBackground = ImageLibrary.INSTANCE.getNinePatch(R.drawable.list_white_right);
        commentBitmap = getImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.comment));
        paxBitmap = getImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.pax));
        onHoldBitmap = getImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.onhold));
        notifiedBitmap = getImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.notified));
        cancelledBitmap = getImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.cancelled));
        occupiedBitmap = getImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.pax));
        subtotalizedBitmap = getImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.table_subtotalized));

        if (!ScreenHelper.isHorizontal) {
            // commentBitmap was already enlarged by getImage in portrait, so it is scaled up once
            // more by 1.5 here.
            commentBitmap = Bitmap.createScaledBitmap(commentBitmap, (int) (commentBitmap.getWidth() * 1.5), (int) (commentBitmap.getHeight() * 1.5), true);
        } else {
            // In landscape the icon is multiplied by scale/1.5; at scale 1.0 a 30-pixel icon
            // becomes 20 pixels.
            double scaleRatio = 1.5 / ScreenHelper.getScale();
            commentBitmap = Bitmap.createScaledBitmap(commentBitmap, (int) (commentBitmap.getWidth() / scaleRatio), (int) (commentBitmap.getHeight() / scaleRatio), true);
        }
        // Unlike the icons below, the pax icon is not passed through getScaled. drawItem uses only
        // its width, to centre the PAX text.
        paxBitmap = Bitmap.createScaledBitmap(paxBitmap, (int) (paxBitmap.getWidth() / 2.1), (int) (paxBitmap.getHeight() / 2.1), true);

        // The icon is shrunk by 1.6 first and the result is then passed through getScaled; for
        // example, a 64-pixel icon gives getScaled(40).
        onHoldBitmap = Bitmap.createScaledBitmap(onHoldBitmap, ScreenHelper.getScaled((int) (onHoldBitmap.getWidth() / 1.6)), ScreenHelper.getScaled((int) (onHoldBitmap.getHeight() / 1.6)), true);
        notifiedBitmap = Bitmap.createScaledBitmap(notifiedBitmap, ScreenHelper.getScaled((int) (notifiedBitmap.getWidth() / 1.6)), ScreenHelper.getScaled((int) (notifiedBitmap.getHeight() / 1.6)), true);
        cancelledBitmap = Bitmap.createScaledBitmap(cancelledBitmap, ScreenHelper.getScaled((int) (cancelledBitmap.getWidth() / 1.7)), ScreenHelper.getScaled((int) (cancelledBitmap.getHeight() / 1.7)), true);

        // Loaded from the same pax resource as paxBitmap, but scaled through getScaled, so the two
        // can differ in size.
        occupiedBitmap = Bitmap.createScaledBitmap(occupiedBitmap, ScreenHelper.getScaled((int) (occupiedBitmap.getWidth() / 2.1)), ScreenHelper.getScaled((int) (occupiedBitmap.getHeight() / 2.1)), true);
        subtotalizedBitmap = Bitmap.createScaledBitmap(subtotalizedBitmap, ScreenHelper.getScaled((int) (subtotalizedBitmap.getWidth() / 2.1)), ScreenHelper.getScaled((int) (subtotalizedBitmap.getHeight() / 2.1)), true);

        flatButtonBitmap = ImageLibrary.INSTANCE.getNinePatch(R.drawable.button_flat_brown_9);
        selectedButtonBitmap = ImageLibrary.INSTANCE.getNinePatch(R.drawable.button_flat_green);
        // Reused by every drawItem call rather than allocated per item.
        tableButtonBounds = new Rect();
    }

    public void setCurrentScheduleId(int currentScheduleId) {
        this.currentScheduleId = currentScheduleId;
    }

    public void setIsFilteringByDate(boolean isFilteringByDate) {
        this.isFilteringByDate = isFilteringByDate;
    }

    /**
     * Enlarges an image by 1.1 times the screen scale in portrait only. In landscape the bitmap is
     * returned unchanged.
     */
    private Bitmap getImage(Bitmap image) {
        if (!ScreenHelper.isHorizontal)
            image = Bitmap.createScaledBitmap(image, (int) ((image.getWidth() * 1.1f) * ScreenHelper.getScale()), (int) ((image.getHeight() * 1.1f) * ScreenHelper.getScale()), true);
        return image;
    }


    /**
     * Picks the left-column nine-patch from the reservation state. Each state has a normal and a
     * selected variant, and the selected one replaces the normal one when isSelected is true.
     * States that match no branch get the plain white drawable.
     */
    private NinePatchDrawable getBackground(boolean isSelected, Reservation reservation) {
        NinePatchDrawable background = ImageLibrary.INSTANCE.getNinePatch(R.drawable.list_green_left);
        NinePatchDrawable bottomRightBackground = ImageLibrary.INSTANCE.getNinePatch(R.drawable.list_green2_left);

        // Same drawables as the defaults set above; the branch exists so onHold is matched before
        // any later state checks.
        if (reservation.getState() == ReservationState.onHold.ordinal()) {//on hold
            background = ImageLibrary.INSTANCE.getNinePatch(R.drawable.list_green_left);
            bottomRightBackground = ImageLibrary.INSTANCE.getNinePatch(R.drawable.list_green2_left);

        } else if (reservation.getState() == ReservationState.notified.ordinal()) {
            // A notified reservation changes colour as time passes since its notification: under 3
            // minutes it keeps the default green, from 3 minutes orange, from 4 minutes brown, and
            // from 5 minutes red. Example: 4.5 minutes gives 270000 ms, which is at least 240000
            // but below 300000, so brown.
            Date systemDate = new Date();
            Date reservationDate = reservation.getNotificationDateTime();
            long difference = systemDate.getTime() - reservationDate.getTime();

            if (difference >= 5 * 60 * 1000) {
                background = ImageLibrary.INSTANCE.getNinePatch(R.drawable.list_red_left);
                bottomRightBackground = ImageLibrary.INSTANCE.getNinePatch(R.drawable.list_red2_left);

            } else if (difference >= (4 * 60 * 1000)) {
                background = ImageLibrary.INSTANCE.getNinePatch(R.drawable.list_brown_left);
                bottomRightBackground = ImageLibrary.INSTANCE.getNinePatch(R.drawable.list_brown2_left);

            } else if (difference >= (3 * 60 * 1000)) {
                background = ImageLibrary.INSTANCE.getNinePatch(R.drawable.list_orange_left);
                bottomRightBackground = ImageLibrary.INSTANCE.getNinePatch(R.drawable.list_orange_2_left);
            }

        } else if (reservation.getState() == ReservationState.cancelled.ordinal()) {
            background = ImageLibrary.INSTANCE.getNinePatch(R.drawable.list_red_left);
            bottomRightBackground = ImageLibrary.INSTANCE.getNinePatch(R.drawable.list_red2_left);

        } else if (reservation.getState() == ReservationState.shown.ordinal()) {//Shown
            background = ImageLibrary.INSTANCE.getNinePatch(R.drawable.list_green2_left);
            bottomRightBackground = ImageLibrary.INSTANCE.getNinePatch(R.drawable.list_green3_left);

        } else if (reservation.getState() == ReservationState.notShown.ordinal()) {
            background = ImageLibrary.INSTANCE.getNinePatch(R.drawable.list_gray_left);
            bottomRightBackground = ImageLibrary.INSTANCE.getNinePatch(R.drawable.list_gray2_left);

        } else if (reservation.getState() == ReservationState.userCancelled.ordinal()) {
            background = ImageLibrary.INSTANCE.getNinePatch(R.drawable.list_red_left);
            bottomRightBackground = ImageLibrary.INSTANCE.getNinePatch(R.drawable.list_red2_left);

        } else if (reservation.getState() == ReservationState.confirmed.ordinal()) { //confirmed
            background = ImageLibrary.INSTANCE.getNinePatch(R.drawable.list_green_left);
            bottomRightBackground = ImageLibrary.INSTANCE.getNinePatch(R.drawable.list_green2_left);

        } else if (reservation.getState() == ReservationState.reconfirmed.ordinal()) {
            background = ImageLibrary.INSTANCE.getNinePatch(R.drawable.list_aqua_left);
            bottomRightBackground = ImageLibrary.INSTANCE.getNinePatch(R.drawable.list_aqua2_left);

        } else if (reservation.getState() == ReservationState.notAccepted.ordinal()) {///Not Accepted
            background = ImageLibrary.INSTANCE.getNinePatch(R.drawable.list_gray_left);
            bottomRightBackground = ImageLibrary.INSTANCE.getNinePatch(R.drawable.list_gray2_left);

        } else if (reservation.getState() == ReservationState.notConfirmed.ordinal()) {///Not Confirmed
            background = ImageLibrary.INSTANCE.getNinePatch(R.drawable.list_light_blue_left);
            bottomRightBackground = ImageLibrary.INSTANCE.getNinePatch(R.drawable.list_light_blue2_left);

        } else {
            background = ImageLibrary.INSTANCE.getNinePatch(R.drawable.list_white_right);
            bottomRightBackground = ImageLibrary.INSTANCE.getNinePatch(R.drawable.list_white_right);
        }

        if (isSelected)
            background = bottomRightBackground;

        return background;
    }


    /**
     * Paints one card at item.getPosition(). It shares segoePaint across blocks and resets the
     * text size to fontSize after each changed block, so the order of the blocks matters when
     * editing.
     */
    protected void drawItem(Canvas canvas, PVPItem item) {
        Reservation reservation = (Reservation) item.getDataContext();

        // Empty slots have no reservation and get only a light grey outline inset 3 scaled pixels.
        if (reservation == null) {
            canvas.drawRect(item.getBounds().left + ScreenHelper.getScaled(3), item.getBounds().top + ScreenHelper.getScaled(3), item.getBounds().right - ScreenHelper.getScaled(3), item.getBounds().bottom - ScreenHelper.getScaled(3), backPaint);
            return;
        }

        // The channel icon size is in raw pixels and is not passed through getScaled.
        int channelHeight = ScreenHelper.isHorizontal ? 70 : 65;
        // channelBitmap is a field and keeps the last decoded image. It is only replaced when this
        // reservation has image bytes, which is why the draw further down also checks
        // reservation.getImage().
        if (reservation.getImage() != null) {
            channelBitmap = bytes2Bitmap(reservation.getImage());
            if (channelBitmap != null)
                channelBitmap = getCircleBitmap(Bitmap.createScaledBitmap(channelBitmap, channelHeight, channelHeight, true));
        }

        // Horizontal centre offset of the time and state text inside the left column.
        int STAR_OFFSET = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(60) : (int) ScreenHelper.getScaled(60.5f);

        int x = item.getPosition().x;
        int y = item.getPosition().y;
        int textLineHeight;

        Rect bounds = item.getBounds();
        NinePatchDrawable background = this.getBackground(item.isSelected, reservation);

        background.setBounds(bounds.left, bounds.top, bounds.left + leftItemWidth, bounds.bottom);
        background.draw(canvas);


        whiteBackground.setBounds(bounds.left + leftItemWidth - ScreenHelper.getScaled(2), bounds.top, bounds.right, bounds.bottom);
        whiteBackground.draw(canvas);

        //draw hour
        droidPaint.setColor(0xFFFFFFFF);
        droidPaint.setTextSize(ScreenHelper.getScaled((25 + extraTextSize)));
        droidPaint.setTextAlign(Align.CENTER);
        // The time and state baselines move down when the reservation has comments, leaving room
        // for the comment icon drawn above them. In landscape, the time moves from 40 to 55 and
        // the state from 70 to 75.
        textLineHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? (reservation.getComments().isEmpty() ? 40 : 55) : (reservation.getComments().isEmpty() ? 70 : 105));
        String time = reservation.getStringTimePageViewerPrinting();
        canvas.drawText(time, STAR_OFFSET + x + ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 0 : 25), textLineHeight + y, droidPaint);

        //draw reservation state
        segoePaint.setColor(0xFFFFFFFF);
        int textSizeForState;
        // Longer state literals get smaller text; see getTextSizeForState. In portrait, 14 is
        // added before scaling, so a 13-character literal ends up as getScaled(29).
        textSizeForState = getTextSizeForState(reservation.getLiteralForReservationState().length());
        segoePaint.setTextSize(ScreenHelper.getScaled(textSizeForState + extraTextSize));
        segoePaint.setTextAlign(Align.CENTER);
        textLineHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? (reservation.getComments().isEmpty() ? 70 : 75) : (reservation.getComments().isEmpty() ? 100 : 135));
        canvas.drawText(reservation.getLiteralForReservationState(), STAR_OFFSET + x + ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 0 : 25), textLineHeight + y, segoePaint);
        // fontSize belongs to the base viewer; the text size is put back so the next blocks start
        // from the default.
        segoePaint.setTextSize(fontSize);

        if (!reservation.getComments().isEmpty())
            canvas.drawBitmap(commentBitmap, x + ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 80 : 85), y + ScreenHelper.getScaled(10), null);
        //draw locator

        textLineHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 22 : 40);
        segoePaint.setColor(0xff777777);
        segoePaint.setTextAlign(Align.LEFT);
        segoePaint.setTextSize(fontSize - 6);
        canvas.drawText(reservation.getLocator(), x + ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 143 : 180), textLineHeight + y, segoePaint);
        segoePaint.setTextSize(fontSize);

        //draw name
        textLineHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 50 : 85);
        int namePosX = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 143 : 180);

        Integer customerTypeColorOffset = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 150 : 190);
        Integer customerTypeTextOffset = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 170 : 210);
        Integer customerTypeCircleOffset = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 41 : 75);

        // A customer type colour is honoured only in #RRGGBB form after trimming to 7 characters.
        // For example, "#FF8800AA" becomes "#FF8800" and draws an orange dot. Anything that fails
        // the pattern draws no dot and leaves the name at its default x.
        if(reservation.customerType != null && !reservation.customerType.getColor().isEmpty()) {
            String color = reservation.customerType.getColor();

            if (color.length() > 7)
                color = reservation.customerType.getColor().substring(0, 7);

            if (color.matches("^#[a-fA-F0-9]{6}$")) {
                customerTypeColorPaint.setColor(Color.parseColor(color));
                canvas.drawCircle(customerTypeColorOffset + x, customerTypeCircleOffset + y, ScreenHelper.getScaled(10), customerTypeColorPaint);
                // With a dot present, the name shifts right (landscape 143 to 170) so it does not
                // overlap the circle.
                namePosX = customerTypeTextOffset;
            }
        }

        segoePaint.setColor(0xFF000000);
        segoePaint.setTextAlign(Align.LEFT);
        String customerName = reservation.getName();

        // In portrait, names longer than 17 characters are cut to 14 characters plus "...", so
        // they stay 17 characters long; a 20-character name shows its first 14.
        if(!ScreenHelper.isHorizontal && reservation.getName().length() > 17) {
            customerName = customerName.substring(0, 14) + "...";
        }

        canvas.drawText(customerName, x + namePosX, textLineHeight +  y, segoePaint);
        // The smaller size set here is used by the phone line below and reset to fontSize after
        // it.
        segoePaint.setTextSize(fontSize - 6);

        //draw phone

        textLineHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 75 : 125);
        segoePaint.setColor(0xff777777);
        segoePaint.setTextAlign(Align.LEFT);
        canvas.drawText(reservation.getPhone(), x + ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 143 : 180), textLineHeight + y, segoePaint);
        segoePaint.setTextSize(fontSize);

        textLineHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 2 : 10);
        //draw current table state icon
        if ((reservation.scheduleId == currentScheduleId || currentScheduleId == 0) && !isFilteringByDate) {
            int state = reservation.getReservationCurrentTableState();
            switch (state) {
                case 1:
                    canvas.drawBitmap(occupiedBitmap, x + getItemWidth() - ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 275 : 150), textLineHeight + y, bitmapPaint);
                    break;
                case 2:
                    canvas.drawBitmap(subtotalizedBitmap, x + getItemWidth() - ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 275 : 150), textLineHeight + y, bitmapPaint);
                    break;
            }
        }

        //draw reservation channel icon
        textLineHeight = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(10) : ScreenHelper.getScaled(5);
        // The getImage() check stops a bitmap decoded for an earlier item from being drawn on a
        // reservation that has no image.
        if (channelBitmap != null && reservation.getImage() != null)
            canvas.drawBitmap(channelBitmap, x + getItemWidth() - ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 85 : 100), textLineHeight + y, bitmapPaint);


        //dibujar total pax
        segoePaint.setColor(0xFF000000);
        segoePaint.setTextAlign(Align.CENTER);
        textLineHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 35 : 50);
        // The PAX label is centred half an icon width to the right of its anchor; paxBitmap itself
        // is not drawn.
        canvas.drawText("PAX " + String.valueOf(reservation.pax), x + getItemWidth() - ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 345 : 230) + (paxBitmap.getWidth() / 2), textLineHeight + y, segoePaint);

        // Only the cancelled state hides the table button; userCancelled and the other states
        // still show it.
        if(reservation.getState() != ReservationState.cancelled.ordinal()) {

            //dibujar el nombre de la mesa
            tableButtonBounds.set(FILE_AREA_LEFT + x, FILE_AREA_TOP + y, x + FILE_AREA_RIGHT, y + FILE_AREA_BOTTOM);

            segoePaint.setTextAlign(Align.CENTER);
            // The green variant appears only when this item is selected through a click on the
            // table button, not on other parts of the card.
            if (item.isSelected && item.areaClickId == FILE_AREA) {
                selectedButtonBitmap.setBounds(tableButtonBounds);
                selectedButtonBitmap.draw(canvas);
                segoePaint.setColor(0xFFFFFFFF);

            } else {
                flatButtonBitmap.setBounds(tableButtonBounds);
                flatButtonBitmap.draw(canvas);
                segoePaint.setColor(0xff777777);

            }
            int textHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 8 : 10);

            // The label comes from the first non-blank value among the multiple-room table name
            // and the room table name. If both are blank it falls back to the localized "Table"
            // message, and it is then ellipsized to the button width.
            String tableName = !reservation.getMultipleRoomTableName().trim().equals("") ? reservation.getMultipleRoomTableName() :
                    !reservation.getRoomTableName().trim().equals("") ? reservation.getRoomTableName() : MsgCloud.getMessage("Table");
            tableName = TextPaintUtil.getEndEllipsize(segoePaint, tableName, tableButtonBounds.width());
            // Adding textHeight to the centre y lowers the baseline so the glyphs sit roughly
            // centred vertically in the button.
            canvas.drawText(tableName, tableButtonBounds.centerX(), tableButtonBounds.centerY() + textHeight, segoePaint);
        }
    }

    /**
     * Returns null for null or empty input without decoding. Otherwise it returns BitmapFactory's
     * result, which is null when the bytes are not a decodable image.
     */
    public Bitmap bytes2Bitmap(byte[] imgByte) {
        if (imgByte == null)
            return null;

        if (imgByte.length == 0)
            return null;

        return BitmapFactory.decodeStream(new ByteArrayInputStream(imgByte));
    }

    /**
     * Rebuilds both hot areas after the base width update. The rectangles come from the
     * constructor's fixed coordinates, not from the itemWidth argument, so a different width does
     * not move them.
     */
    @Override
    public void setItemWidth(int itemWidth) {
        super.setItemWidth(itemWidth);

        getHotAreas().clear();
        addHotArea(FILE_AREA, new Rect(FILE_AREA_LEFT, FILE_AREA_TOP, FILE_AREA_RIGHT, FILE_AREA_BOTTOM));
        addHotArea(STATE_AREA, new Rect(STATE_AREA_LEFT, STATE_AREA_TOP, STATE_AREA_RIGHT, STATE_AREA_BOTTOM));
    }

    @Override
    protected int getItemWidth() {
        if (ScreenHelper.isHorizontal) {
            int width = (int) (ScreenHelper.screenWidth * 0.64f);
            return width;
        } else {
            return ScreenHelper.screenWidth - ScreenHelper.getScaled(80);
        }
    }

    /**
     * Card height in scaled pixels, 89 in landscape and 150 in portrait.
     */
    protected int getItemHeight() {
        return ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 89 : 150);
    }

    /**
     * Gap between cards, one scaled pixel.
     */
    protected int getMargin() {
        return ScreenHelper.getScaled(1);
    }

    /**
     * Replaces the whole content, loading items from index 0 through the list size; an empty list
     * leaves the viewer cleared.
     */
    public void refreshDataSource(List<Reservation> source) {
        this.clear();
        this.setDataSource(0, source.size(), source);
    }

    /**
     * Centre-crops the bitmap to a square of its shorter side, then masks it to a circle. The
     * output is cleared to transparent, an opaque oval is painted, and the image is drawn over it
     * in SRC_IN mode. Pixels outside the oval therefore stay transparent.
     */
    public static Bitmap getCircleBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, size, size);

        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);

        final int color = Color.RED;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        final Canvas canvas = new Canvas(output);

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);

        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);

        canvas.drawOval(rectF, paint);

        paint.setColor(Color.BLUE);
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(4);

        // keep only the part of the image that lies inside the oval
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);


        return output;
    }

    /**
     * Maps the state literal length to an unscaled text size: up to 10 characters gives 18, 11 to
     * 13 gives 15, 14 to 16 gives 12, and more than 16 gives 9. Example: 12 characters gives 15.
     */
    private int getTextSizeForState(int numChars) {
        int textSize = 18;
        if (numChars > 16)
            textSize = 9;
        else if (numChars > 13)
            textSize = 12;
        else if (numChars > 10)
            textSize = 15;

        return textSize;
    }

}//end class
