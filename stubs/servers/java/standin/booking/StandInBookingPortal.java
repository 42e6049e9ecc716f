package standin.booking;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replacement for the booking portal, on loopback (HTTP). The POS's calls are POSTs of form fields
 * to ROOT/PortalRestBookingWS/portalRest/ACTION. A session (portalRestSessionIn) must be open for the booking calls; portalRestSessionOut closes it. saveReservation keeps the
 * booking it is sent (a new one gets a locator) and answers it; loadReservations answers the kept
 * bookings of the filter's reservation date (and, when the filter gives them, its states, shifts and
 * a text found in the name, phone or locator); getBookingAvailableDays answers, for the params' month and year (the next
 * {@link #HORIZON_DAYS} days when they give none), each day whose kept bookings still
 * leave seats free below the capacity given (cancelled, not shown and other states
 * that take no seats aside); getReservationById answers a kept booking (new ones are numbered 1, 2 …);
 * getBookingConfiguration answers the shifts added with addSchedule; getCalendarInfoDateRange answers, for each day from
 * the params' startDate to endDate, its shifts of that week day (closed when it has none; one shift 0 when no shift was
 * added) with the pax and count of the bookings that take seats in them, against the capacity. Dates are compared by their yyyy-MM-dd part.
 * Run alone: java standin.booking.StandInBookingPortal PORT CAPACITY.
 */
public class StandInBookingPortal implements AutoCloseable {

    public static final int HORIZON_DAYS = 62;
    /** The reservation states that take seats: on hold, notified, confirmed, reconfirmed, shown. */
    private static final Set<String> COUNTED_STATES = Set.of("0", "1", "2", "3", "5");

    private final HttpServer server;
    private final int capacity;
    private final Set<String> sessions = new HashSet<>();
    private final Map<String, String> bookings = new LinkedHashMap<>();
    private final List<String> schedules = new ArrayList<>();
    private int nextSession = 1, nextLocator = 1;

    public StandInBookingPortal(int port, int capacity) throws IOException {
        this.capacity = capacity;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 20);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private static String element(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + "(?:\\s[^>]*)?>([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1).trim() : "";
    }

    /** The numbers listed inside the element; null when it lists none. */
    private static Set<String> numbers(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + "(?:\\s[^>]*)?>(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        if (!m.find())
            return null;
        Set<String> values = new HashSet<>();
        Matcher n = Pattern.compile(">\\s*(-?\\d+)\\s*<").matcher(m.group(1));
        while (n.find())
            values.add(n.group(1));
        return values.isEmpty() ? null : values;
    }

    private static String day(String xml, String name) {
        String date = element(xml, name);
        return date.length() >= 10 ? date.substring(0, 10) : "";
    }

    /** The answer to an action of the booking portal with its form fields (null: no content); the central replacement calls it too. */
    public synchronized String answer(String action, Map<String, String> form) {
        if (action.equals("portalRestSessionIn")) {
            String session = "S" + nextSession++;
            sessions.add(session);
            return session;
        }
        if (action.equals("portalRestSessionOut")) {
            sessions.remove(form.get("sessionId"));
            return null;
        }
        if (!sessions.contains(form.get("sessionId")))
            throw new IllegalStateException("No session");
        switch (action) {
            case "saveReservation": {
                String xml = form.getOrDefault("xmlReservation", "");
                String locator = element(xml, "locator");
                if (locator.isEmpty()) {
                    locator = "B" + nextLocator++;
                    xml = xml.replaceFirst("<locator>\\s*</locator>|<locator/>", "");
                    xml = xml.replaceFirst("(<reservation[^>]*>)", "$1<locator>" + locator + "</locator>");
                    xml = xml.replaceFirst("<reservationId>[^<]*</reservationId>", "");
                    xml = xml.replaceFirst("(<reservation[^>]*>)", "$1<reservationId>" + (nextLocator - 1) + "</reservationId>");
                }
                bookings.put(locator, xml);
                return xml;
            }
            case "loadReservations": {
                String filter = form.getOrDefault("xmlFilter", "");
                String date = day(filter, "reservationDate"), text = element(filter, "name").toLowerCase();
                Set<String> states = numbers(filter, "states"), shifts = numbers(filter, "shiftIds");
                StringBuilder list = new StringBuilder("<reservationList><reservations>");
                for (String booking : bookings.values())
                    if ((date.isEmpty() || day(booking, "reservationDate").equals(date))
                            && (text.isEmpty() || (element(booking, "name") + " " + element(booking, "phone") + " " + element(booking, "locator")).toLowerCase().contains(text))
                            && (states == null || states.contains(element(booking, "state").isEmpty() ? "0" : element(booking, "state")))
                            && (shifts == null || shifts.contains(element(booking, "shiftId").isEmpty() ? "0" : element(booking, "shiftId"))))
                        list.append(booking.replaceFirst("<\\?xml[^>]*>", ""));
                return list.append("</reservations></reservationList>").toString();
            }
            case "getReservationById": {
                for (String booking : bookings.values())
                    if (element(booking, "reservationId").equals(form.get("reservationId")))
                        return booking;
                throw new IllegalStateException("No reservation " + form.get("reservationId"));
            }
            case "getBookingConfiguration": {
                StringBuilder list = new StringBuilder("<bookingConfiguration><schedules>");
                for (String schedule : schedules)
                    list.append(schedule);
                return list.append("</schedules></bookingConfiguration>").toString();
            }
            case "getBookingAvailableDays": {
                String params = form.getOrDefault("xmlParams", "");
                boolean month = !element(params, "year").isEmpty() && !element(params, "year").equals("0");
                LocalDate from = month ? LocalDate.of(Integer.parseInt(element(params, "year")), Integer.parseInt(element(params, "month")), 1) : LocalDate.now();
                StringBuilder list = new StringBuilder("<list>");
                for (LocalDate d = from, end = month ? from.plusMonths(1) : d.plusDays(HORIZON_DAYS); d.isBefore(end); d = d.plusDays(1)) {
                    int pax = 0;
                    for (String booking : bookings.values())
                        if (day(booking, "reservationDate").equals(d.toString()) && COUNTED_STATES.contains(element(booking, "state").isEmpty() ? "0" : element(booking, "state")))
                            pax += Integer.parseInt(element(booking, "pax").isEmpty() ? "0" : element(booking, "pax"));
                    if (pax < capacity)
                        list.append("<day date=\"").append(d).append("\"/>");
                }
                return list.append("</list>").toString();
            }
            case "getCalendarInfoDateRange": {
                String params = form.getOrDefault("xmlParams", "");
                StringBuilder info = new StringBuilder("<bookingCalendarInfoDateRange><days>");
                for (LocalDate d = LocalDate.parse(element(params, "startDate")), end = LocalDate.parse(element(params, "endDate")); !d.isAfter(end); d = d.plusDays(1)) {
                    Map<String, String> shifts = new LinkedHashMap<>();
                    for (String schedule : schedules)
                        if (element(schedule, "weekDay").equals(String.valueOf(d.getDayOfWeek().getValue() - 1)))
                            shifts.put(element(schedule, "shiftId"), "");
                    if (schedules.isEmpty())
                        shifts.put("0", "");
                    info.append("<entry date=\"").append(d).append("\"><day><isClosed>").append(shifts.isEmpty()).append("</isClosed><shifts>");
                    for (String shiftId : shifts.keySet()) {
                        int pax = 0, tables = 0;
                        for (String booking : bookings.values())
                            if (day(booking, "reservationDate").equals(d.toString()) && COUNTED_STATES.contains(element(booking, "state").isEmpty() ? "0" : element(booking, "state"))
                                    && (schedules.isEmpty() || shiftId.equals(element(booking, "shiftId").isEmpty() ? "0" : element(booking, "shiftId")))) {
                                pax += Integer.parseInt(element(booking, "pax").isEmpty() ? "0" : element(booking, "pax"));
                                tables++;
                            }
                        info.append("<entry shiftId=\"").append(shiftId).append("\"><shift><maxPax>").append(capacity).append("</maxPax><pax>").append(pax)
                                .append("</pax><tables>").append(tables).append("</tables><maxTables>0</maxTables></shift></entry>");
                    }
                    info.append("</shifts></day></entry>");
                }
                return info.append("</days></bookingCalendarInfoDateRange>").toString();
            }
            default:
                throw new IllegalStateException("Unknown call " + action);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String path = exchange.getRequestURI().getPath();
        String reply;
        int code;
        try {
            reply = answer(path.substring(path.lastIndexOf('/') + 1), form);
            code = reply == null ? 204 : 200;
        } catch (RuntimeException e) {
            reply = e.getMessage();
            code = 500;
        }
        byte[] bytes = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, code == 204 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A shift of the shop's booking configuration: week day 0 = Monday, times "HH:mm". */
    public synchronized void addSchedule(int weekDay, int shiftId, String name, String from, String to, String serviceDuration) {
        schedules.add("<licenseSchedule><weekDay>" + weekDay + "</weekDay><shiftId>" + shiftId + "</shiftId><name>" + name
                + "</name><fromDayTime>" + from + "</fromDayTime><toDayTime>" + to + "</toDayTime><serviceDuration>" + serviceDuration + "</serviceDuration></licenseSchedule>");
    }

    /** The bookings kept, by locator. */
    public synchronized List<String> bookings() {
        return new ArrayList<>(bookings.values());
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        StandInBookingPortal portal = new StandInBookingPortal(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
        System.out.println("Booking portal on port " + portal.getPort());
        Thread.currentThread().join();
    }
}
