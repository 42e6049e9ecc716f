/*
 * Builds the HTML body of an appointment email for one or more scheduled services.
 * createEmailFromServices appends, in order, a shop logo header, a subheader with title and
 * customer name, one card per service, a map block and a dark footer. The footer holds the shop's
 * contacts and a link that adds the services to a calendar. Every part reads shop data from the
 * static configuration field, which must be assigned first. The calendar link packs the shop and
 * service data into one '&'-separated string, Base64-encodes it and appends it as the query
 * string.
 */
package icg.tpv.business.models.schedule;

import icg.cloud.messages.MsgCloud;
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

import static java.util.Calendar.*;

public class ScheduleMailGenerator {

    /**
     * Shared by every method and read without a null check, so it must be set before any email is
     * built.
     */
    public static IConfiguration configuration;

    /**
     * Convenience form for one service: it wraps the service in a one-element list, builds a
     * new-appointment mail rather than an update, and uses an empty fallback customer name.
     */
    public static String createEmailFromServices(ScheduleService scheduleService) {
        List<ScheduleService> list = new ArrayList<>();
        list.add(scheduleService);
        return createEmailFromServices(list, false, "");
    }

    /**
     * serviceList must hold at least one entry, because the subheader reads get(0) before the
     * loop. customerName is only a fallback for services whose own customerName is null.
     */
    public static String createEmailFromServices(List<ScheduleService> serviceList, boolean isUpdate, String customerName) {
        StringBuilder html = new StringBuilder();

        html.append("<!DOCTYPE html>");

        html.append("<html >");
        html.append("<head>");
        html.append("<title>HioPos Mail</title>");
        html.append("<link href='https://fonts.googleapis.com/css?family=Open+Sans' rel='stylesheet' />");
        html.append("</head>");
        html.append("<body style='max-width: 420px; width: 100%; background-color:#f7f7f7;margin-left: auto; margin-right: auto; font-family:");
        html.append("\"Open Sans\", sans-serif;'>");

        html.append("<div style='background-color:#1e1e1e;height: 6px;display: block;'></div>");
        html.append("<div style='text-align: center; padding-top: 20px'>");

        addHeaderToMail(html);
        addSubHeaderToMail(html, serviceList.get(0), customerName);

        for (ScheduleService scheduleService: serviceList) {
            // A missing endTime is derived from startTime plus duration minutes and written back
            // into the caller's object. For example, start 10:00 and duration 45 adds 2,700,000
            // ms, giving 10:45. It must run before the card and the footer, because both read
            // endTime.
            if (scheduleService.endTime == null) {
                scheduleService.endTime = new Time(scheduleService.startTime.getTime() + (scheduleService.duration * 60000));
            }

            addLineToMail(html, scheduleService);
        }

        // The map and footer come after all service cards and use shop data only, apart from the
        // calendar link built from the whole list.
        addLocationToMail(html);
        addFooterToMail(html, serviceList, isUpdate);

        html.append("</div>");
        html.append("</body>");
        html.append("</html>");

        return html.toString();
    }

    /**
     * The logo URL comes from getShopLogo. When that returns an empty string the img tag is still
     * written, with an empty src.
     */
    private static void addHeaderToMail(StringBuilder html) {

        html.append("<div style='text-align: center;'>");
        html.append("<img style='max-width: 100px;' src='");
        html.append(getShopLogo());
        html.append("' alt=''/>");
        html.append("</div>");
    }

    private static void addSubHeaderToMail(StringBuilder html, ScheduleService scheduleService, String customerName) {

        html.append("<div style='font-size: 10px; color:#4F4F4F !important; padding-top: 8px; text-decoration: none !important; text-align: center;'>");
        html.append("<a style='color:#4F4F4F !important; text-decoration: none !important;' href='");
        html.append(configuration.getShop().getWeb());
        html.append("'>");
        html.append(configuration.getShop().getWeb());
        html.append("</a>");
        html.append("</div>");

        html.append("<div style='font-size: 20px; color:#68B563; padding-top: 6px; text-align: center;'><b>");
        // The localized subject text is shown in upper case as the mail's title.
        html.append(MsgCloud.getMessage("AppointmentMailSubject").toUpperCase());
        html.append("</b></div>");

        html.append("<div style='font-size: 14px; color:#616161; padding-top: 2px; text-align: center;'><b>");
        // The name comes from the first service only. The method argument is used only when that
        // service has no customerName.
        html.append(escapeHtml(scheduleService.customerName != null? scheduleService.customerName: customerName));
        html.append("</b></div>");
    }

    private static void addLineToMail(StringBuilder html, ScheduleService service) {

        String serviceName = service.productName;

        // The size name is appended only when present and non-empty. For example, product Haircut
        // with size Long becomes "Haircut Long", which is then upper-cased and escaped.
        if (service.sizeName != null && !service.sizeName.equals("")) {
            serviceName += " " + service.sizeName;
        }

        Calendar c = Calendar.getInstance();
        c.setTime(service.getStartDate());

        int dayOfWeekIndex = 0;
        // Calendar numbers weekdays from Sunday, while DateUtils.getDayOfWeekStr is given a
        // Monday-first index. So Monday maps to 0 and Sunday maps to 6.
        switch (c.get(DAY_OF_WEEK)) {
            case MONDAY:
                dayOfWeekIndex = 0;
                break;
            case TUESDAY:
                dayOfWeekIndex = 1;
                break;
            case WEDNESDAY:
                dayOfWeekIndex = 2;
                break;
            case THURSDAY:
                dayOfWeekIndex = 3;
                break;
            case FRIDAY:
                dayOfWeekIndex = 4;
                break;
            case SATURDAY:
                dayOfWeekIndex = 5;
                break;
            case SUNDAY:
                dayOfWeekIndex = 6;
                break;
        }

        html.append("<div style='background-color:#ffffff; padding: 10px; margin: 10px; text-align: center; '>");
        html.append("<div style='font-size: 14px; color:Black; padding-top: 6px;  display: inline-block; width: 100%; text-align: center;'>");
        html.append(escapeHtml(serviceName.toUpperCase()));
        html.append("</div>");
        html.append("<div style='height: 1px;background-color:#d8d8d8; margin:8px auto 8px auto; max-width: 380px;'></div>");
        html.append("<div style='font-size: 14px; color:#070707; padding-top: 6px; display: inline-block; margin-left: auto; margin-right: auto;width: 100%;text-align: center;'>");
        html.append("<img style='margin-right: 8px; vertical-align: middle;' src='http://media.vendor.example/logos/icons/calendar.png' alt=''/>");
        html.append("<span style='vertical-align: top;'>");
        // The date line reads weekday, two-digit day, the localized "of" word, month name and
        // four-digit year.
        html.append(DateUtils.getDayOfWeekStr(dayOfWeekIndex));
        html.append(" ");
        html.append(DateUtils.getDateAsString(service.getStartDate(), "dd"));
        html.append(" " + MsgCloud.getMessage("Of") + " ");//"of"
        // Calendar.MONTH is zero-based, so one is added before asking for the month name; March
        // gives 2 + 1 = 3.
        html.append(DateUtils.getMonthStr(c.get(Calendar.MONTH) + 1));
        html.append(", ");
        html.append(DateUtils.getDateAsString(service.getStartDate(), "yyyy"));
        html.append("</span>");
        html.append("</div>");

        html.append("<div style='font-size: 14px; color:#070707; padding-top: 6px; display: inline-block; margin-left: auto; margin-right: auto;width: 100%;text-align: center;'>");
        html.append("<img style='margin-right: 8px; vertical-align: middle;' src='http://media.vendor.example/logos/icons/clock.png' alt=''/>");
        html.append("<span style='vertical-align: top;'>");
        html.append(MsgCloud.getMessage("From")); // "from"
        html.append(" ");
        // Both times use 24-hour HH:mm. endTime is already filled in by createEmailFromServices
        // when this is called from there.
        html.append(DateUtils.getTimeAsString(service.startTime, "HH:mm"));
        html.append(" ");
        html.append(MsgCloud.getMessage("to")); // "to"
        html.append(" ");
        html.append(DateUtils.getTimeAsString(service.endTime, "HH:mm"));
        html.append("</span>");
        html.append("</div>");

        html.append("<div style='font-size: 12px; color:#676767; padding-top: 6px; text-align: center;'>");
        // Names from the service data are escaped because they are placed as text inside the HTML.
        html.append(escapeHtml(service.sellerName));
        html.append("</div>");

        html.append("</div>");
    }

    /**
     * Replaces the five characters that are special in HTML text and in quoted attributes with
     * entities, so "A&B's" becomes "A&amp;B&#39;s". A null input is returned as null.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (char ch : text.toCharArray()) {
            switch (ch) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * Upper-cases only the first character, so "abc" becomes "Abc". Strings of length zero or one
     * are upper-cased whole.
     */
    private static String firstUppercase(String text) {
        if (text.length() <= 1) {
            return text.toUpperCase();
        }
        else {
            return text.substring(0, 1).toUpperCase() + text.substring(1);
        }
    }

    /**
     * The static map image is wrapped in a link to the same shop location on Google Maps.
     */
    private static void addLocationToMail(StringBuilder html) {

        html.append("<div style='max-width: 420px; padding: 10px; margin-left: auto; margin-right: auto;'>");
        html.append("<a href='");
        html.append(getGmapsLocation());
        html.append("'>");
        html.append("<img style='width:100%' src='");
        html.append(getGmapsImage());
        html.append("' alt=''/>");
        html.append("</a>");
        html.append("</div>");
    }

    private static String getGmapsLocation() {
        // Coordinates are used only when both latitude and longitude are non-zero; for 41.1 and
        // 1.2 the query is "41.1,1.2". Otherwise the shop's address and city with postal code are
        // used, with spaces turned into '+'.
        if (configuration.getShop().latitude != 0 && configuration.getShop().longitude !=0) {
            return "https://www.google.com/maps/?q=" + configuration.getShop().latitude + "," + configuration.getShop().longitude;
        }
        else {
            return "https://www.google.com/maps/?q=" + configuration.getShop().getAddress().replace(" ", "+") + "," + configuration.getShop().getCityWithPostalCode().replace(" ", "+");
        }
    }

    /**
     * Uses the same non-zero coordinate test as getGmapsLocation, so the image and its link follow
     * the same source.
     */
    private static String getGmapsImage() {
        if (configuration.getShop().latitude != 0 && configuration.getShop().longitude !=0) {
            // The separators are written as &amp; because the URL goes inside an HTML src
            // attribute, where it is read back as &.
            return "https://maps.googleapis.com/maps/api/staticmap?center=" + configuration.getShop().latitude + "," + configuration.getShop().longitude + "&amp;zoom=16&amp;size=420x130&amp;markers=color:red%7Clabel:*%7C" + configuration.getShop().latitude + "," + configuration.getShop().longitude + "&amp;key=YOUR_GOOGLE_MAPS_API_KEY";
        }
        else {
            // Without coordinates a fixed map image is shown instead of a rendered map.
            return "http://media.vendor.example/logos/maps/gmaps.png";
        }
    }

    private static void addFooterToMail(StringBuilder html, List<ScheduleService> serviceList, boolean isUpdate) {

        // The left column holds phone, address and email links; the right block holds the calendar
        // link.
        html.append("<div style='background-color:#1e1e1e; display: flex; text-align: left; padding: 12px; max-width: 420px; margin-left: auto; margin-right: auto;'>");
        html.append("<div style='width: 57%; display: inline-block;'>");
        html.append("<div style='font-size: 10px; color:#D3D3D3; height: 24px; line-height: 24px; margin-bottom: 3px; display: inline-block;'><img style='margin-right: 5px; float: left;' src='http://media.vendor.example/logos/icons/mobile.png' alt=''/>");
        html.append("<a style='color:#D3D3D3 !important; text-decoration: none !important; display: flow-root;' target='_blank' href='tel:");
        html.append(configuration.getShop().getPhone());
        html.append("'>");
        html.append(configuration.getShop().getPhone());
        html.append("</a>");
        html.append("</div>");

        html.append("<div style='font-size: 10px; color:#D3D3D3; height: 24px; line-height: 24px; margin-bottom: 3px; display: inline-block;'><img style='margin-right: 5px; float: left;' src='http://media.vendor.example/logos/icons/geo.png' alt=''/>");
        html.append("<a style='color:#D3D3D3 !important; text-decoration: none !important; display: flow-root;' href='https://maps.google.com/?q=");
        // Spaces become '+' for the query. Apostrophes are replaced with an acute accent because
        // the href is delimited by single quotes and an apostrophe would end it early.
        html.append(configuration.getShop().getAddress().replace(" ", "+").replace("\'", "´"));
        html.append(",");
        html.append(configuration.getShop().getCity().replace(" ", "+").replace("\'", "´"));
        html.append("&amp;entry=gmail&amp;source=g'>");
        html.append(configuration.getShop().getAddress());
        html.append(" (");
        html.append(configuration.getShop().getCity());
        html.append(")");
        html.append("</a>");
        html.append("</div>");

        html.append("<div style='font-size: 10px; color:#D3D3D3 !important; text-decoration: none !important; height: 24px; line-height: 24px; display: inline-block;'>");
        html.append("<img style='margin-right: 5px; float: left;' src='http://media.vendor.example/logos/icons/mail.png' alt=''/>");
        html.append("<a style='color:#D3D3D3 !important; text-decoration: none !important; display: flow-root;' target='_blank' href='mailto:");
        html.append(configuration.getShop().getEmail());
        html.append("'>");
        html.append(configuration.getShop().getEmail());
        html.append("</a>");
        html.append("</div>");
        html.append("</div>");

        html.append("<a href='");
        // The calendar URL is computed here and again for the inner link. Both calls get the same
        // list and flag and build the same string.
        html.append(generateWebUrl(serviceList, isUpdate));
        html.append("'>");
        html.append("<div style='background-color:#3d3d3d; border: 1px dashed #D3D3D3; margin: auto; margin-top: 5px; text-align: center; height: fit-content; padding: 10px;'>");
        html.append("<img src='http://media.vendor.example/logos/icons/logo_calendar.png' alt=''/>");
        html.append("<div style='font-size: 11px; color:white; text-decoration: none !important;'>");
        html.append("<a style='color:white; text-decoration: none !important;' href='");
        html.append(generateWebUrl(serviceList, isUpdate));
        html.append("'>");

        // isUpdate picks the label here, just as it picks the target page in generateWebUrl.
        if (isUpdate)
            html.append(MsgCloud.getMessage("AppointmentMailToGCalendarUpdate"));
        else
            html.append(MsgCloud.getMessage("AppointmentMailToGCalendar"));

        html.append("</a>");
        html.append("</div>");
        html.append("</div>");
        html.append("</a>");
        html.append("</div>");
    }

    private static String getShopLogo() {
        try {
            ICloudAccessParams cloudAccess = configuration.getLocalConfiguration();
            // The logo is fetched from the cloud webservice root for this account and shop. If
            // building the root URI throws IllegalArgumentException, an empty string is returned
            // instead.
            return WebserviceUtils.getRootURI(cloudAccess.getIPAddress(), cloudAccess.getPort(), cloudAccess.useSSL(), cloudAccess.getWebserviceName()) + "/setup/getShopImage?accountId=" + configuration.getLocalConfiguration().customerId + "&shopId=" + configuration.getShop().shopId;
        }
        catch (IllegalArgumentException ex) {
            return "";
        }
    }

    /**
     * Builds eight '&'-separated fields: shop name, address, city with postal code, then bracketed
     * lists of service ids, names, sellers, starts and ends, with items separated by '#'. The
     * joined string is Base64-encoded from the platform-default bytes and appended after '?' to
     * the add or update calendar page.
     */
    private static String generateWebUrl(List<ScheduleService> list, boolean isUpdate) {

        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();

        // The raw offset ignores daylight saving and is the same for every service in the list.
        TimeZone tz = startCalendar.getTimeZone();

        String servicesId = "[";
        String servicesName = "[";
        String servicesSeller = "[";
        String servicesStart = "[";
        String servicesEnd = "[";

        for (ScheduleService scheduleService: list) {
            // Both calendars are reset to the service's start date on each pass, so times from the
            // previous service never carry over.
            startCalendar.setTime(scheduleService.getStartDate());
            endCalendar.setTime(scheduleService.getStartDate());

            if (scheduleService.startTime != null) {
                // java.sql.Time holds milliseconds in UTC, so adding the raw offset turns it back
                // into local time of day. At UTC+1 a local 10:30 is 34,200,000 ms, plus 3,600,000
                // gives 37,800 s, which is 10h30 added to the date.
                startCalendar.add(Calendar.SECOND, (int) ((scheduleService.startTime.getTime() + tz.getRawOffset()) / 1000));
            }

            if (scheduleService.endTime != null) {
                endCalendar.add(Calendar.SECOND, (int) ((scheduleService.endTime.getTime() + tz.getRawOffset()) / 1000));
            }

            servicesId += scheduleService.serviceId + "#";
            // '&' and '#' are stripped from names and sellers because they are the field and item
            // separators in the packed string.
            servicesName += scheduleService.productName.replace("&", "").replace("#", "") + "#";
            servicesSeller += scheduleService.sellerName.replace("&", "").replace("#", "") + "#";
            servicesStart += getFormatedCalendar(startCalendar) + "#";
            servicesEnd += getFormatedCalendar(endCalendar) + "#";
        }

        // Each list ends in a trailing '#', which is cut off here. Hyphens are also removed from
        // the whole id list, so ids "a-1" and "b-2" give "[a1#b2]".
        servicesId = servicesId.substring(0, servicesId.length() - 1).replace("-", "") + "]";
        servicesName  = servicesName.substring(0, servicesName.length() - 1) + "]";
        servicesSeller  = servicesSeller.substring(0, servicesSeller.length() - 1) + "]";
        servicesStart = servicesStart.substring(0, servicesStart.length() - 1) + "]";
        servicesEnd = servicesEnd.substring(0, servicesEnd.length() - 1) + "]";

        String url = "";
        // '&' is removed from the shop fields so they cannot split into extra fields.
        url += configuration.getShop().getName().replace("&", "");
        url += "&" + configuration.getShop().getAddress().replace("&", "");
        url += "&" + configuration.getShop().getCityWithPostalCode().replace("&", "");
        url += "&" + servicesId;
        url += "&" + servicesName;
        url += "&" + servicesSeller;
        url += "&" + servicesStart;
        url += "&" + servicesEnd;

        // isUpdate selects updateCalendarEvent.html over addCalendarEvent.html.
        return "http://media.vendor.example/calendar/" + (isUpdate ? "updateCalendarEvent.html" : "addCalendarEvent.html") + "?" + Base64.encodeToString(url.getBytes(), false);
    }

    /**
     * Produces a yyyy-MM-ddTHH:mm:ssZ string from the calendar's own fields, zero-padding each
     * part after the year.
     */
    private static String getFormatedCalendar(Calendar calendar) {
        String formattedDate = calendar.get(YEAR) + "-";
        formattedDate += get2DigitNumber(calendar.get(MONTH) +1) + "-";
        formattedDate += get2DigitNumber(calendar.get(DAY_OF_MONTH)) + "T";
        formattedDate += get2DigitNumber(calendar.get(Calendar.HOUR_OF_DAY)) + ":";
        formattedDate += get2DigitNumber(calendar.get(MINUTE)) + ":";
        formattedDate += get2DigitNumber(calendar.get(SECOND)) + "Z";

        return formattedDate;
    }

    /**
     * Pads values below ten with a leading zero, so 7 becomes "07" while 12 stays "12".
     */
    private static String get2DigitNumber(int number) {
        if (number < 10) {
            return "0" + number;
        }
        else {
            return String.valueOf(number);
        }
    }
}
