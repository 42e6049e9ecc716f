/*
 * Builds the HTML body of an appointment mail for one or more scheduled services, plus a link that
 * hands the same appointments to a calendar page. createEmailFromServices writes the page skeleton
 * and calls the section writers in this order: logo header, shop web and customer name, one card
 * per service, a map of the shop, and a footer with contact links and the calendar button. Every
 * section reads shop data from the static configuration, so it must be assigned before any mail is
 * generated. Service text in the name line and the cards passes through escapeHtml. The calendar
 * data is stripped of its separator characters and then Base64-encoded.
 */
package icg.android.schedule;

import icg.cloud.messages.MsgCloud;
import icg.common.webservice.exceptions.WsServerException;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.utilities.Base64;
import icg.tpv.entities.utilities.DateUtils;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class ScheduleMailGenerator {

    /**
     * All static methods share this field; if it is still null, the first section that reads the
     * shop throws a NullPointerException.
     */
    public static IConfiguration configuration;

    /**
     * Single-service form: not editing and an empty fallback name, so the name line is blank when
     * the service has no customer name.
     */
    public static String createEmailFromServices(ScheduleService service) {
        List<ScheduleService> list = new ArrayList<ScheduleService>();
        list.add(service);
        return createEmailFromServices(list, false, "");
    }

    public static String createEmailFromServices(List<ScheduleService> list, boolean isEditing, String temporalCustomerName) {
        StringBuilder builder = new StringBuilder();

        builder.append("<!DOCTYPE html><html >");

        builder.append("<head><title>Shop Mail</title>");
        builder.append("<link href='https://fonts.googleapis.com/css?family=Open+Sans' rel='stylesheet' />");
        builder.append("</head>");

        builder.append("<body style='max-width: 420px; width: 100%; background-color:#f7f7f7;margin-left: auto; margin-right: auto; font-family:");
        builder.append("\"Open Sans\", sans-serif;'>");

        builder.append("<div style='background-color:#1e1e1e;height: 6px;display: block;'></div>");

        builder.append("<div style='text-align: center; padding-top: 20px'>");

        addHeaderToMail(builder);
        // The customer name comes from the first service only, so an empty list throws
        // IndexOutOfBoundsException here.
        addSubHeaderToMail(builder, list.get(0), temporalCustomerName);

        for (ScheduleService service : list) {
            // A missing end time is filled in from the duration in minutes, and this changes the
            // service object itself. For example, a duration of 45 adds 2,700,000 ms to startTime.
            // This must happen before addFooterToMail, because the calendar link reads endTime.
            if (service.endTime == null)
                service.endTime = new Time(service.startTime.getTime() + service.duration * 60000);
            addLineToMail(builder, service);
        }

        addLocationToMail(builder);
        addFooterToMail(builder, list, isEditing);

        builder.append("</div>");
        builder.append("</body>");
        builder.append("</html>");

        return builder.toString();
    }

    private static void addHeaderToMail(StringBuilder builder) {
        builder.append("<div style='text-align: center;'>");
        builder.append("<img style='max-width: 100px;' src='");
        builder.append(getShopLogo());
        builder.append("' alt=''/>");
        builder.append("</div>");
    }

    private static void addSubHeaderToMail(StringBuilder builder, ScheduleService servicefirst, String temporalCustomerName) {
        builder.append("<div style='font-size: 10px; color:#4F4F4F !important; padding-top: 8px; text-decoration: none !important; text-align: center;'>");
        builder.append("<a style='color:#4F4F4F !important; text-decoration: none !important;' href='");
        builder.append(configuration.getShop().getWeb());
        builder.append("'>");
        builder.append(configuration.getShop().getWeb());
        builder.append("</a>");
        builder.append("</div>");
        builder.append("<div style='font-size: 20px; color:#68B563; padding-top: 6px; text-align: center;'><b>");
        builder.append(MsgCloud.getMessage("AppointmentMailSubject").toUpperCase());
        builder.append("</b></div>");
        builder.append("<div style='font-size: 14px; color:#616161; padding-top: 2px; text-align: center;'><b>");
        // When the first service has no customer name, the caller's temporary name is used
        // instead.
        builder.append(escapeHtml(servicefirst.customerName != null ? servicefirst.customerName : temporalCustomerName));
        builder.append("</b></div>");
    }

    private static void addLineToMail(StringBuilder builder, ScheduleService service) {

        String productName = service.productName;
        // The size name is appended after a space only when it is non-empty; for example, "Cut"
        // with size "Long" gives "Cut Long", which is uppercased below.
        if (service.sizeName != null && !service.sizeName.equals(""))
            productName += " " + service.sizeName;

        Calendar calendarWithStartDate = Calendar.getInstance();
        calendarWithStartDate.setTime(service.getStartDate());

        // Monday-based day index (0 = Monday ... 6 = Sunday)
        int dayOfWeek = 0;
        // Calendar numbers its days from SUNDAY = 1, so this switch remaps them; for example,
        // SUNDAY becomes 6 and MONDAY becomes 0 before the value goes to getDayOfWeekStr.
        switch (calendarWithStartDate.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                dayOfWeek = 0;
                break;
            case Calendar.TUESDAY:
                dayOfWeek = 1;
                break;
            case Calendar.WEDNESDAY:
                dayOfWeek = 2;
                break;
            case Calendar.THURSDAY:
                dayOfWeek = 3;
                break;
            case Calendar.FRIDAY:
                dayOfWeek = 4;
                break;
            case Calendar.SATURDAY:
                dayOfWeek = 5;
                break;
            case Calendar.SUNDAY:
                dayOfWeek = 6;
                break;
        }

        builder.append("<div style='background-color:#ffffff; padding: 10px; margin: 10px; text-align: center; '>");
        builder.append("<div style='font-size: 14px; color:Black; padding-top: 6px;  display: inline-block; width: 100%; text-align: center;'>");
        builder.append(escapeHtml(productName.toUpperCase()));
        builder.append("</div>");
        builder.append("<div style='height: 1px;background-color:#d8d8d8; margin:8px auto 8px auto; max-width: 380px;'></div>");
        builder.append("<div style='font-size: 14px; color:#070707; padding-top: 6px; display: inline-block; margin-left: auto; margin-right: auto;width: 100%;text-align: center;'>");
        builder.append("<img style='margin-right: 8px; vertical-align: middle;' src='http://assets.example/logos/icons/calendar.png' alt=''/>");
        builder.append("<span style='vertical-align: top;'>");
        builder.append(DateUtils.getDayOfWeekStr(dayOfWeek));
        builder.append(" ");
        builder.append(DateUtils.getDateAsString(service.getStartDate(), "dd"));
        builder.append(" ");
        builder.append(MsgCloud.getMessage("Of"));
        builder.append(" ");
        // Calendar.MONTH is zero-based, so one is added; a month field of 0 reaches getMonthStr as
        // 1.
        builder.append(DateUtils.getMonthStr(calendarWithStartDate.get(Calendar.MONTH) + 1));
        builder.append(", ");
        builder.append(DateUtils.getDateAsString(service.getStartDate(), "yyyy"));
        builder.append("</span>");
        builder.append("</div>");
        builder.append("<div style='font-size: 14px; color:#070707; padding-top: 6px; display: inline-block; margin-left: auto; margin-right: auto;width: 100%;text-align: center;'>");
        builder.append("<img style='margin-right: 8px; vertical-align: middle;' src='http://assets.example/logos/icons/clock.png' alt=''/>");
        builder.append("<span style='vertical-align: top;'>");

        builder.append(MsgCloud.getMessage("Start2"));
        builder.append(" ");
        builder.append(DateUtils.getTimeAsString(service.startTime, "HH:mm"));
        builder.append(" ");
        builder.append(MsgCloud.getMessage("End"));
        builder.append(" ");
        // endTime is never null here, because createEmailFromServices fills it in before calling
        // this method.
        builder.append(DateUtils.getTimeAsString(service.endTime, "HH:mm"));

        builder.append("</span>");
        builder.append("</div>");

        builder.append("<div style='font-size: 12px; color:#676767; padding-top: 6px; text-align: center;'>");
        // A null seller name comes back from escapeHtml as null, and StringBuilder writes it as
        // the text "null".
        builder.append(escapeHtml(service.sellerName));
        builder.append("</div>");

        builder.append("</div>");
    }

    /**
     * Replaces the five characters that can end a tag or a quoted attribute with entities, so
     * names cannot break the markup. For example, "Tom & 'Jo'" becomes "Tom &amp; &#39;Jo&#39;".
     * Null in gives null out.
     */
    private static String escapeHtml(String text) {
        if (text == null)
            return null;
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String firstUppercase(String text) {
        if (text.length() > 1)
            return text.substring(0, 1).toUpperCase() + text.substring(1);
        else
            return text.toUpperCase();
    }

    private static void addLocationToMail(StringBuilder builder) {
        builder.append("<div style='max-width: 420px; padding: 10px; margin-left: auto; margin-right: auto;'>");
        builder.append("<a href='");

        builder.append(getGmapsLocation());

        builder.append("'>");

        builder.append("<img style='width:100%' src='");
        builder.append(getGmapsImage());

        builder.append("' alt=''/>");
        builder.append("</a>");
        builder.append("</div>");
    }

    private static String getGmapsLocation() {
        String location = "";
        // A zero latitude or longitude is treated as having no coordinates, and the map link then
        // searches by street address and by city with postal code, with spaces turned into '+'.
        // Otherwise it searches by the coordinate pair.
        if (configuration.getShop().latitude == 0 || configuration.getShop().longitude == 0)
            location = "https://www.google.com/maps/?q=" + configuration.getShop().getAddress().replace(" ", "+") + "," + configuration.getShop().getCityWithPostalCode().replace(" ", "+");
        else
            location = "https://www.google.com/maps/?q=" + configuration.getShop().latitude + "," + configuration.getShop().longitude;
        return location;
    }

    private static String getGmapsImage() {
        String location = "";
        // Uses the same zero test as getGmapsLocation, so the link and the image always agree: a
        // fixed picture when there are no coordinates, otherwise a static map centred on the shop
        // and marked there. Parameters are joined with "&amp;" because the URL is written into an
        // HTML attribute.
        if (configuration.getShop().latitude == 0 || configuration.getShop().longitude == 0)
            location = "http://assets.example/logos/maps/gmaps.png";
        else
            location = "https://maps.googleapis.com/maps/api/staticmap?center=" + configuration.getShop().latitude + "," + configuration.getShop().longitude +
                    "&amp;zoom=16" +
                    "&amp;size=420x130" +
                    "&amp;markers=color:red%7Clabel:*%7C" + configuration.getShop().latitude + "," + configuration.getShop().longitude +
                    "&amp;key=YOUR_GOOGLE_MAPS_API_KEY";
        return location;
    }

    private static void addFooterToMail(StringBuilder builder, List<ScheduleService> list, boolean isEditing) {
        builder.append("<div style='background-color:#1e1e1e; display: flex; text-align: left; padding: 12px; max-width: 420px; margin-left: auto; margin-right: auto;'>");

        builder.append("<div style='width: 57%; display: inline-block;'>");
        builder.append("<div style='font-size: 10px; color:#D3D3D3; height: 24px; line-height: 24px; margin-bottom: 3px; display: inline-block;'><img style='margin-right: 5px; float: left;' src='http://assets.example/logos/icons/mobile.png' alt=''/>");
        builder.append("<a style='color:#D3D3D3 !important; text-decoration: none !important; display: flow-root;' target='_blank' href='tel:");
        builder.append(configuration.getShop().getPhone());
        builder.append("'>");
        builder.append(configuration.getShop().getPhone());
        builder.append("</a>");
        builder.append("</div>");
        builder.append("<div style='font-size: 10px; color:#D3D3D3; height: 24px; line-height: 24px; margin-bottom: 3px; display: inline-block;'><img style='margin-right: 5px; float: left;' src='http://assets.example/logos/icons/geo.png' alt=''/>");
        builder.append("<a style='color:#D3D3D3 !important; text-decoration: none !important; display: flow-root;' href='");
        builder.append("https://maps.google.com/?q=");
        // Spaces become '+' for the query, and apostrophes are replaced so they cannot end the
        // single-quoted href value.
        builder.append(configuration.getShop().getAddress().replace(" ", "+").replace("'", "´"));
        builder.append(",");
        builder.append(configuration.getShop().getCity().replace(" ", "+").replace("'", "´"));
        builder.append("&amp;entry=gmail&amp;source=g'>");

        builder.append(configuration.getShop().getAddress());
        builder.append(" (");
        builder.append(configuration.getShop().getCity());
        builder.append(")");
        builder.append("</a>");
        builder.append("</div>");
        builder.append("<div style='font-size: 10px; color:#D3D3D3 !important; text-decoration: none !important; height: 24px; line-height: 24px; display: inline-block;'>");
        builder.append("<img style='margin-right: 5px; float: left;' src='http://assets.example/logos/icons/mail.png' alt=''/>");
        builder.append("<a style='color:#D3D3D3 !important; text-decoration: none !important; display: flow-root;' target='_blank' href='mailto:");
        builder.append(configuration.getShop().getEmail());
        builder.append("'>");
        builder.append(configuration.getShop().getEmail());
        builder.append("</a>");
        builder.append("</div>");
        builder.append("</div>");


        // The calendar link is generated twice, once for the outer anchor and once for the inner
        // text link; both calls return the same string for the same list.
        builder.append("<a href='");
        builder.append(generateWebUrl(list, isEditing));
        builder.append("'>");
        builder.append("<div style='background-color:#3d3d3d; border: 1px dashed #D3D3D3; margin: auto; margin-top: 5px; text-align: center; height: fit-content; padding: 10px;'>");
        builder.append("<img src='http://assets.example/logos/icons/logo_calendar.png' alt=''/>");
        builder.append("<div style='font-size: 11px; color:white; text-decoration: none !important;'>");
        builder.append("<a style='color:white; text-decoration: none !important;' href='");
        builder.append(generateWebUrl(list, isEditing));
        builder.append("'>");
        // isEditing picks only this label here; in generateWebUrl it also chooses the update page
        // instead of the add page.
        if (isEditing)
            builder.append(MsgCloud.getMessage("AppointmentMailToGCalendarUpdate"));
        else
            builder.append(MsgCloud.getMessage("AppointmentMailToGCalendar"));
        builder.append("</a>");
        builder.append("</div>");
        builder.append("</div>");
        builder.append("</a>");

        builder.append("</div>");
    }

    private static String getShopLogo() {
        String result = "";
        // If building the root URI throws WsServerException, the exception is caught and the
        // result stays empty, so the logo image gets an empty src.
        try {
            ICloudAccessParams cloudAccessParams = configuration.getLocalConfiguration();
            String serviceURL = WebserviceUtils.getRootURI(cloudAccessParams.getIPAddress(), cloudAccessParams.getPort(), cloudAccessParams.useSSL(), cloudAccessParams.getWebserviceName());
            // The logo address asks the webservice root for the shop image, identified by the
            // local account id and the shop id.
            result = serviceURL + "/setup/getShopImage?accountId=" + configuration.getLocalConfiguration().customerId + "&shopId=" + configuration.getShop().shopId;
        } catch (WsServerException unlicensedException) {
        }
        return result;
    }

    /**
     * Packs the shop and appointment data into one '&'-separated string: shop name, address and
     * city with postal code, then five bracketed lists (ids, product names, seller names, starts,
     * ends) whose items are joined with '#'. The whole string is Base64-encoded and appended as
     * the query of the add or update calendar page, chosen by isEditing.
     */
    private static String generateWebUrl(List<ScheduleService> list, boolean isEditing) {

        String url = "";
        String ids = "[";
        String services = "[";
        String sellers = "[";
        String starts = "[";
        String ends = "[";

        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();

        // The default zone of the calendar instance; only its raw offset is used below.
        TimeZone appTimezone = startDate.getTimeZone();

        for (ScheduleService service : list) {
            startDate.setTime(service.getStartDate());
            endDate.setTime(service.getStartDate());

            // The time of day is added to the start date as seconds after the stored milliseconds
            // are shifted by the raw offset, which excludes daylight saving. For example, a stored
            // 32,400,000 ms with a raw offset of 3,600,000 ms adds 36,000 seconds, or ten hours. A
            // null time leaves the date unchanged.
            if (service.startTime != null)
                startDate.add(Calendar.SECOND, (int) (((service.startTime.getTime() + (long) appTimezone.getRawOffset()) / 1000L)));
            if (service.endTime != null)
                endDate.add(Calendar.SECOND, (int) (((service.endTime.getTime() + (long) appTimezone.getRawOffset()) / 1000L)));

            ids += service.serviceId + "#";
            // '&' and '#' are removed from product and seller names because they separate fields
            // and items; ids instead lose '-' after the loop.
            services += service.productName.replace("&", "").replace("#", "") + "#";
            sellers += service.sellerName.replace("&", "").replace("#", "") + "#";

            starts += getFormatedCalendar(startDate) + "#";
            ends += getFormatedCalendar(endDate) + "#";
        }

        // Drop the trailing separator and close each list
        ids = ids.substring(0, ids.length() - 1).replace("-", "") + "]";
        // This is the same trim as for ids: products "Cut" and "Dye" go from "[Cut#Dye#" to
        // "[Cut#Dye]". An empty list would lose its opening bracket instead and become "]".
        services = services.substring(0, services.length() - 1) + "]";
        sellers = sellers.substring(0, sellers.length() - 1) + "]";
        starts = starts.substring(0, starts.length() - 1) + "]";
        ends = ends.substring(0, ends.length() - 1) + "]";

        url += configuration.getShop().getName().replace("&", "");
        url += "&" + configuration.getShop().getAddress().replace("&", "");
        url += "&" + configuration.getShop().getCityWithPostalCode().replace("&", "");
        url += "&" + ids;
        url += "&" + services;
        url += "&" + sellers;
        url += "&" + starts;
        url += "&" + ends;

        // getBytes uses the platform default charset, so any non-ASCII names are encoded in it
        // before Base64.
        byte[] urlAsBytes = url.getBytes();

        String encodedURL = Base64.encodeToString(urlAsBytes, false);

        String fullURL = "http://assets.example/calendar/" + (isEditing ? "updateCalendarEvent.html" : "addCalendarEvent.html") + "?" + encodedURL;
        return fullURL;
    }

    /**
     * Writes the calendar's local fields as year-month-day, "T", hours:minutes:seconds and a
     * literal "Z". Month gets 1 added, so a month field of 8 is written as "09".
     */
    private static String getFormatedCalendar(Calendar calendar) {
        String cad = "";
        cad += calendar.get(Calendar.YEAR) + "-" + get2DigitNumber(calendar.get(Calendar.MONTH) + 1) + "-" + get2DigitNumber(calendar.get(Calendar.DAY_OF_MONTH));
        cad += "T" + get2DigitNumber(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + get2DigitNumber(calendar.get(Calendar.MINUTE)) + ":" + get2DigitNumber(calendar.get(Calendar.SECOND)) + "Z";
        return cad;
    }

    /**
     * Pads values below 10 with a single zero, so 7 becomes "07" and 12 stays "12".
     */
    private static String get2DigitNumber(int number) {
        if (number < 10)
            return "0" + number;
        else
            return String.valueOf(number);
    }
}
