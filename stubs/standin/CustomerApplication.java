/*
 * The sample customer application of the application-server stand-in, one instance per session.
 * Its first screen uses every element that the client draws; its answers are computed from the
 * message the client sent, the session's form and the customers held in memory.
 */
package standin;

import java.io.StringReader;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class CustomerApplication {

    /** A customer of the sample application. */
    public static class Customer {
        public int number;
        public String name = "";
        public String city = "";
        public LocalDate birth;
        public double credit;
        public String status = "Active";
        public String notes = "";
        public boolean active = true;
        public int rating = 5;
        public String email = "";
        public String callAt = "";
    }

    /** A component's place as design mode reported it. */
    record Place(String tag, int left, int top, int width, int height) {
    }

    /** The screen's layout that design mode leaves, shared by all sessions: places by component ID, the tabs in order. */
    public static class Layout {
        final Map<Integer, Place> places = new ConcurrentHashMap<>();
        final List<Integer> tabs = new CopyOnWriteArrayList<>(List.of(TAB_CUSTOMER, TAB_DETAILS));
        volatile int version = 0;
    }

    /** The customers, in memory and shared by all sessions, in the order of their numbers. */
    public static class Customers {
        public final Map<Integer, Customer> byNumber = new TreeMap<>();

        Customers() {
            String[][] sample = {
                {"Miller", "Berlin", "1970-03-14", "1500.00", "Active"}, {"Adams", "Hamburg", "1982-11-02", "250.50", "Active"},
                {"Zimmer", "Vienna", "1965-07-21", "-120.00", "Blocked"}, {"Baker", "Berlin", "1990-01-30", "980.00", "Prospect"},
                {"Novak", "Zurich", "1978-05-09", "3200.00", "Active"}, {"Schmidt", "Munich", "1959-12-24", "0.00", "Active"},
                {"Fischer", "Hamburg", "1988-08-18", "75.25", "Prospect"}, {"Weber", "Vienna", "1975-02-11", "410.00", "Active"},
                {"Keller", "Zurich", "1969-09-27", "2200.00", "Blocked"}, {"Wagner", "Munich", "1993-04-04", "60.00", "Active"},
                {"Becker", "Berlin", "1981-06-15", "830.90", "Active"}, {"Hoffmann", "Munich", "1972-10-01", "150.00", "Prospect"}};
            for (String[] row : sample) {
                Customer customer = new Customer();
                customer.number = byNumber.size() + 1;
                customer.name = row[0];
                customer.city = row[1];
                customer.birth = LocalDate.parse(row[2]);
                customer.credit = Double.parseDouble(row[3]);
                customer.status = row[4];
                customer.notes = "Customer since " + (2000 + customer.number);
                customer.rating = 1 + customer.number % 10;
                customer.email = row[0].toLowerCase(Locale.ROOT) + "@example.com";
                customer.callAt = String.format("%02d.30", 8 + customer.number % 9);
                byNumber.put(customer.number, customer);
            }
        }

        synchronized Customer save(Customer customer) {
            if (customer.number == 0) {
                customer.number = byNumber.isEmpty() ? 1 : ((TreeMap<Integer, Customer>) byNumber).lastKey() + 1;
            }
            byNumber.put(customer.number, customer);
            return customer;
        }
    }

    static final int PAGE = 8;
    static final String[] STATUSES = {"Active", "Blocked", "Prospect"};
    // Component IDs of the screen. Menu items, combo items, tree nodes and table columns have
    // namespaces of their own.
    static final int SCREEN = 1, MENU = 2, MAIN = 5, TABS = 10, TAB_CUSTOMER = 11, TAB_DETAILS = 12, PANEL = 20, IMG = 21,
            NUMBER = 24, NAME = 26, CITY = 28, BIRTH = 30, CREDIT = 32, STATUS = 34, ACTIVE = 36, PIN = 38,
            ATTACHMENT = 40, NOTES = 42, RATING = 44, DOCUMENT = 45, BUTTONS = 48, SAVE = 50, NEW = 51, DELETE = 52,
            PRINT = 53, SHOW = 54, NEW_WINDOW = 55, CLOSE = 56, LIST = 60, TABLE = 61, TREE = 62, DETAILS = 70, PLAN = 72,
            EMAIL = 74, CALL_AT = 76;
    static final int ITEM_NEW = 901, ITEM_PRINT_DIALOG = 902, ITEM_PRINT_DEFAULT = 903, ITEM_SPREADSHEET = 904,
            ITEM_EXTRAS = 905, ITEM_DESIGN = 906, ITEM_SHOW = 907, ITEM_COPY = 908;
    static final int STATUS_ITEM = 801, CITY_NODE = 5000, CUSTOMER_LEAF = 6000;
    static final String TABLE_MESSAGE = "Customers; click a header to sort", PLAN_MESSAGE = "Drag a visit to another day or time";

    private final ApplicationServer server;
    private final String session;
    private final String dateOrder;
    private final Customers customers;
    /** The customer in the form (0 for a new one) and the form's field values by component ID. */
    private int current = 0;
    private final Map<Integer, String> form = new HashMap<>();
    /** Customer numbers of the table rows the client holds (row ID = index + 1), and the selected rows. */
    private final List<Integer> rows = new ArrayList<>();
    private final Set<Integer> selectedRows = new LinkedHashSet<>();
    private final Layout layout;
    /** The layout version whose places this session's window shows. */
    private int placesShown = 0;
    /** The visit plan of the Details tab, a two-dimensional table: a row a weekday, its columns by TH ID - 1. */
    private final String[][] plan = {{"Monday", "Miller", ""}, {"Tuesday", "", "Adams"}, {"Wednesday", "Zimmer", ""},
        {"Thursday", "", ""}, {"Friday", "Baker", "Novak"}};
    /** A design window: its screen is built with PAINT="true", its places are kept and its keys change nothing. */
    private boolean paint = false;
    private boolean tableBuilt = false;
    private int showCount = 0;
    private int shown = 0;
    private String servletUrl = "";

    CustomerApplication(ApplicationServer server, String session) {
        this.server = server;
        this.session = session;
        this.customers = server.customers;
        this.layout = server.layout;
        this.dateOrder = server.dateOrder;
    }

    /** Answers one decoded message of the client with the reply's XML. */
    synchronized String answer(String request, String servletUrl) {
        this.servletUrl = servletUrl;
        Element message;
        try {
            message = parse(request);
        } catch (Exception e) {
            return reply(status("Could not read the message: " + e.getMessage()));
        }
        Element item = firstChild(message);
        String id = item == null ? "" : item.getAttribute("ID");
        int number = id.matches("[0-9]+") ? Integer.parseInt(id) : -1;
        // a design window only places components and tabs: nothing else that it sends changes a customer
        if (paint && List.of("KEYPRESSED", "SELECTED", "DRAGGED", "UPDATED").contains(message.getTagName())
                && !(message.getTagName().equals("UPDATED") && (item.hasAttribute("LEFT") || item.hasAttribute("SEQUENCE")))) {
            return reply(status(message.getTagName() + " in design mode: nothing changes"));
        }
        switch (message.getTagName()) {
            case "INITIALIZE":
                return reply(screen(paint ? "Design mode: drag or resize the components, drag the tabs; close this window to end it"
                        : customers.byNumber.size() + " customers; choose one in the table or the tree"));
            case "UPDATED":
                return updated(item, number);
            case "SELECTED":
                return selected(item, number);
            case "KEYPRESSED":
                return keyPressed(message.getAttribute("VALUE"), item);
            case "FOCUS":
                Xml focus = status("Focus moved into " + item.getTagName() + " " + id);
                // the plan's cells send SELECTED only while the application gives the table the focus
                return reply(number == PLAN ? focus.add(new Xml("TABLE").a("ID", PLAN).a("FOCUS", "true").a("MESSAGE", PLAN_MESSAGE)) : focus);
            case "INFO":
            case "TRANSLATE":
                return reply(status(info(message.getTagName(), item, number)));
            case "RESIZED":
                return reply(status("Window resized to " + item.getAttribute("WIDTH") + " x " + item.getAttribute("HEIGHT")));
            case "RUNNING":
                return reply(status("Server time " + LocalTime.now().truncatedTo(ChronoUnit.SECONDS) + ", "
                        + customers.byNumber.size() + " customers"));
            case "DRAGGED":
                return dragged(item);
            case "CLOSED":
                server.sessions.remove(session);
                return "<AWI/>";
            default:
                return reply(status("Message " + message.getTagName() + " is not known here"));
        }
    }

    // ---------------------------------------------------------------- messages

    private String updated(Element item, int id) {
        String text = item.getTextContent();
        if (item.hasAttribute("LEFT")) {
            layout.places.put(id, new Place(item.getTagName(), integer(item.getAttribute("LEFT")), integer(item.getAttribute("TOP")),
                integer(item.getAttribute("WIDTH")), integer(item.getAttribute("HEIGHT"))));
            layout.version++;
            return reply(status(item.getTagName() + " " + id + " placed at " + item.getAttribute("LEFT") + ", " + item.getAttribute("TOP")
                    + ", " + item.getAttribute("WIDTH") + " x " + item.getAttribute("HEIGHT")));
        }
        switch (item.getTagName()) {
            case "TABLE":
                return cellUpdated(item);
            case "TH":
                return reply(status("Column " + id + (item.hasAttribute("SEQUENCE") ? " moved to position " + item.getAttribute("SEQUENCE")
                        : " is now " + item.getAttribute("WIDTH") + " pixels wide")));
            case "SCREEN":
                return reply(status("Screen acknowledged"));
            case "TAB":
                if (item.hasAttribute("SEQUENCE") && layout.tabs.remove((Integer) id)) {
                    layout.tabs.add(Math.max(0, Math.min(layout.tabs.size(), integer(item.getAttribute("SEQUENCE")) - 1)), id);
                    return reply(status("Tab " + id + " moved to position " + item.getAttribute("SEQUENCE") + "; new windows show it there"));
                }
                break;
            default:
        }
        if (item.hasAttribute("TARGETID")) {
            return dropped(id, integer(item.getAttribute("TARGETID")));
        }
        form.put(id, text);
        Xml reply = status(item.getTagName() + " " + id + " changed to \"" + text + "\"");
        if (id == ACTIVE) {
            // the status and rating of an inactive customer cannot be changed
            reply.add(new Xml("COMBOBOX").a("ID", STATUS).a("DISABLED", "0".equals(text)).add(form.getOrDefault(STATUS, "")));
            reply.add(new Xml("SCROLLBAR").a("ID", RATING).a("DISABLED", "0".equals(text)).add(form.getOrDefault(RATING, "5")));
        }
        if (id == NOTES) {
            reply.add(new Xml("TEXTAREA").a("ID", NOTES).add(text));
        }
        return reply(reply);
    }

    private String cellUpdated(Element table) {
        Element tr = firstChild(table);
        Element td = tr == null ? null : firstChild(tr);
        if (td != null && integer(table.getAttribute("ID")) == PLAN) {
            int[] cell = planCell(tr, td);
            if (cell == null) {
                return reply(status("No such cell"));
            }
            plan[cell[0]][cell[1]] = td.getTextContent().trim();
            return reply(status("Visit on " + when(cell) + ": \""
                    + plan[cell[0]][cell[1]] + "\"").add(planCells(List.of(cell))));
        }
        Customer customer = rowCustomer(tr);
        if (td == null || customer == null) {
            return reply(status("No such cell"));
        }
        String value = td.getTextContent();
        switch (integer(td.getAttribute("ID"))) {
            case 3 -> customer.city = value;
            case 4 -> customer.birth = date(value);
            case 5 -> customer.credit = decimal(value);
            case 7 -> customer.active = "1".equals(value.trim());
            default -> {
                return reply(status("That column cannot be changed"));
            }
        }
        Xml reply = status("Customer " + customer.number + " changed in the table");
        reply.add(tree());
        if (customer.number == current) {
            fill(reply, customer);
        }
        return reply(reply);
    }

    private String selected(Element item, int id) {
        switch (item.getTagName()) {
            case "BUTTON":
                return button(id);
            case "TABLE":
                return tableSelected(item);
            case "ELEMENT":
                if (id >= CUSTOMER_LEAF && customers.byNumber.containsKey(id - CUSTOMER_LEAF)) {
                    return show(customers.byNumber.get(id - CUSTOMER_LEAF), "Customer chosen in the tree");
                }
                if (id >= STATUS_ITEM && id < STATUS_ITEM + STATUSES.length) {
                    form.put(STATUS, STATUSES[id - STATUS_ITEM]);
                    return reply(status("Status " + STATUSES[id - STATUS_ITEM] + " chosen"));
                }
                return menu(id);
            default:
                return reply(status(item.getTagName() + " " + id + " selected"));
        }
    }

    private String button(int id) {
        switch (id) {
            case SAVE:
                return save();
            case NEW:
                return newCustomer();
            case DELETE:
                return delete();
            case PRINT:
                return print("?", "customer list.txt", 1);
            case SHOW:
                return showNext();
            case NEW_WINDOW:
                String newSession = server.newSession();
                return reply(status("New window opened").add(new Xml("SCREEN").a("ID", SCREEN).a("NEWFRAME", "true").a("SESSIONID", newSession)));
            case CLOSE:
                return reply(new Xml("SCREEN").a("ID", SCREEN).a("CLOSE", "true"));
            default:
                return reply(status("Button " + id + " has no action"));
        }
    }

    private String menu(int id) {
        switch (id) {
            case ITEM_NEW:
                return newCustomer();
            case ITEM_PRINT_DIALOG:
                return print("?", "customer list.txt", 1);
            case ITEM_PRINT_DEFAULT:
                return print("default", "customer list.txt", 2);
            case ITEM_SPREADSHEET:
                return print("excel", servletUrl + "?ApplSession=" + session + "&ApplFile=customers.csv", 1);
            case ITEM_DESIGN:
                // design mode is a window of its own, whose screen the client builds with PAINT="true"
                String design = server.newSession();
                CustomerApplication designer = new CustomerApplication(server, design);
                designer.paint = true;
                server.sessions.put(design, designer);
                return reply(status("Design mode opened in a window of its own; close it to end design mode")
                        .add(new Xml("SCREEN").a("ID", SCREEN).a("NEWFRAME", "true").a("SESSIONID", design)));
            case ITEM_SHOW:
                return showNext();
            default:
                return reply(status("Menu item " + id + " has no action"));
        }
    }

    private String tableSelected(Element table) {
        if (integer(table.getAttribute("ID")) == PLAN) {
            Element tr = firstChild(table);
            int[] cell = tr == null || firstChild(tr) == null ? null : planCell(tr, firstChild(tr));
            if (cell == null) {
                return reply(status("No such cell"));
            }
            String visit = plan[cell[0]][cell[1]];
            return reply(status(when(cell) + ": "
                    + (visit.isEmpty() ? "no visit; type a name to plan one" : "visit \"" + visit + "\"")));
        }
        if (table.hasAttribute("MORE")) {
            Xml reply = status("More customers");
            reply.add(table(false, moreRows()));
            return reply(reply);
        }
        if ("all".equals(table.getAttribute("SELECT"))) {
            for (int row = 1; row <= rows.size(); row++) {
                selectedRows.add(row);
            }
            return reply(status(rows.size() + " customers selected"));
        }
        int clicked = 0;
        for (Node node = table.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element tr) {
                int row = integer(tr.getAttribute("ID"));
                if ("true".equals(tr.getAttribute("REFRESH"))) {
                    selectedRows.clear();
                }
                if ("true".equals(tr.getAttribute("SELECTED"))) {
                    selectedRows.add(row);
                    clicked = row;
                } else {
                    selectedRows.remove(row);
                }
            }
        }
        if (clicked < 1 || clicked > rows.size() || !customers.byNumber.containsKey(rows.get(clicked - 1))) {
            return reply(status(selectedRows.size() + " customers selected"));
        }
        return show(customers.byNumber.get(rows.get(clicked - 1)), "Customer chosen in the table");
    }

    /** The customer of a TR of the customer table, or null. */
    private Customer rowCustomer(Element tr) {
        int row = tr == null ? 0 : integer(tr.getAttribute("ID"));
        return row < 1 || row > rows.size() ? null : customers.byNumber.get(rows.get(row - 1));
    }

    /** The plan's row and column of a TR and its TD, whose ID is the TH ID of a Morning or Afternoon cell, or null. */
    private int[] planCell(Element tr, Element td) {
        int row = integer(tr.getAttribute("ID")) - 1, column = integer(td.getAttribute("ID")) - 1;
        return row < 0 || row >= plan.length || column < 1 || column >= plan[0].length ? null : new int[] {row, column};
    }

    /** The day and time of a plan cell, as "Monday morning". */
    private String when(int[] cell) {
        return plan[cell[0]][0] + (cell[1] == 1 ? " morning" : " afternoon");
    }

    private String keyPressed(String key, Element item) {
        Customer customer = customers.byNumber.get(current);
        switch (key) {
            case "PAGE_DOWN":
            case "PAGE_UP":
                List<Integer> numbers = new ArrayList<>(customers.byNumber.keySet());
                int index = numbers.indexOf(current) + ("PAGE_DOWN".equals(key) ? 1 : -1);
                if (numbers.isEmpty()) {
                    return reply(status("No customers"));
                }
                index = Math.max(0, Math.min(numbers.size() - 1, index));
                return show(customers.byNumber.get(numbers.get(index)), "Paged to customer " + numbers.get(index));
            case "ESCAPE":
                return customer == null ? newCustomer() : show(customer, "Changes discarded");
            case "DELETE":
                return delete();
            case "INSERT":
                return newCustomer();
            default:
                return reply(status("Key " + key + " pressed in " + (item == null ? "?" : item.getTagName())));
        }
    }

    /** Info or translation of a form field, or of a table row's city (the only cell with these buttons). */
    private String info(String kind, Element item, int id) {
        Customer customer = "TABLE".equals(item.getTagName()) ? rowCustomer(firstChild(item)) : null;
        String value = customer == null ? form.getOrDefault(id, "") : customer.city;
        if ("TRANSLATE".equals(kind)) {
            return "Translation of \"" + value + "\": " + value.toUpperCase(Locale.ROOT);
        }
        long same = customers.byNumber.values().stream().filter(c -> c.name.equalsIgnoreCase(value) || c.city.equalsIgnoreCase(value)).count();
        return "Info on " + (customer == null ? "field " + id : "the city of customer " + customer.number) + ": " + same
                + " customers have \"" + value + "\" as name or city";
    }

    // ---------------------------------------------------------------- actions

    private String save() {
        String name = form.getOrDefault(NAME, "").trim();
        if (name.isEmpty()) {
            return reply(status("The name is empty: nothing was saved"));
        }
        Customer customer = customers.byNumber.getOrDefault(current, new Customer());
        customer.name = name;
        customer.city = form.getOrDefault(CITY, "").trim();
        customer.birth = date(form.getOrDefault(BIRTH, ""));
        customer.credit = decimal(form.getOrDefault(CREDIT, "0"));
        customer.status = form.getOrDefault(STATUS, customer.status);
        customer.active = !"0".equals(form.getOrDefault(ACTIVE, "1"));
        customer.notes = form.getOrDefault(NOTES, "");
        customer.rating = integer(form.getOrDefault(RATING, "5"));
        customer.email = form.getOrDefault(EMAIL, "").trim();
        customer.callAt = form.getOrDefault(CALL_AT, "").trim();
        boolean added = customer.number == 0;
        customers.save(customer);
        current = customer.number;
        if (!rows.contains(customer.number)) {
            rows.add(customer.number);
        }
        return changed(customer, "Customer " + customer.number + " " + (added ? "added" : "saved"));
    }

    /** A customer's leaf dropped on a city node of the tree moves the customer to that city. */
    private String dropped(int leaf, int node) {
        List<String> cities = cities();
        Customer customer = customers.byNumber.get(leaf - CUSTOMER_LEAF);
        if (customer == null || node < CITY_NODE || node >= CITY_NODE + cities.size()) {
            return reply(status("Drop a customer on a city"));
        }
        customer.city = cities.get(node - CITY_NODE);
        return changed(customer, customer.name + " moved to " + customer.city);
    }

    /** The reply to a changed customer: its table row, the tree and, when it is in the form, the form. */
    private String changed(Customer customer, String message) {
        Xml reply = status(message);
        if (rows.contains(customer.number)) {
            reply.add(table(false, List.of(rows.indexOf(customer.number) + 1)));
        }
        reply.add(tree());
        if (customer.number == current) {
            fill(reply, customer);
        }
        return reply(reply);
    }

    /** A cell of the visit plan dragged on another moves its visit there; TD IDs are view column indexes. */
    private String dragged(Element table) {
        List<int[]> cells = new ArrayList<>();
        for (Node node = table.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element tr && firstChild(tr) != null) {
                // the view's column 0 holds the row IDs, so view column c shows TH c
                cells.add(planCell(tr, firstChild(tr)));
            }
        }
        if (integer(table.getAttribute("ID")) != PLAN || cells.size() != 2 || cells.contains(null)) {
            return reply(status("Only a visit of the plan can be moved to another visit's cell"));
        }
        int[] from = cells.get(0), to = cells.get(1);
        String visit = plan[from[0]][from[1]];
        plan[to[0]][to[1]] = visit;
        plan[from[0]][from[1]] = "";
        return reply(status("Visit \"" + visit + "\" moved to " + when(to))
                .add(planCells(cells)));
    }

    /** The visit plan's given cells, to update them in the client. */
    private Xml planCells(List<int[]> cells) {
        Xml body = new Xml("TBODY").a("ID", PLAN);
        for (int[] cell : cells) {
            body.add(new Xml("TR").a("ID", cell[0] + 1).a("TARGETID", PLAN).add(td(cell[1] + 1, plan[cell[0]][cell[1]])));
        }
        return new Xml("TABLE").a("ID", PLAN).a("MESSAGE", PLAN_MESSAGE).add(body);
    }

    private String newCustomer() {
        current = 0;
        form.clear();
        Customer empty = new Customer();
        empty.rating = 5;
        Xml reply = status("New customer: fill in the fields and press Save");
        fill(reply, empty);
        return reply(reply);
    }

    private String delete() {
        Set<Integer> numbers = new LinkedHashSet<>();
        for (int row : selectedRows) {
            if (row >= 1 && row <= rows.size()) {
                numbers.add(rows.get(row - 1));
            }
        }
        if (numbers.isEmpty() && current != 0) {
            numbers.add(current);
        }
        if (numbers.isEmpty()) {
            return reply(status("Select the customers to delete first"));
        }
        synchronized (customers) {
            numbers.forEach(customers.byNumber::remove);
        }
        rows.removeAll(numbers);
        selectedRows.clear();
        current = 0;
        form.clear();
        Xml reply = status(numbers.size() + " customers deleted: " + numbers);
        reply.add(table(true, null));
        reply.add(tree());
        fill(reply, new Customer());
        return reply(reply);
    }

    private String print(String printer, String url, int copies) {
        return reply(status("Printing the customer list").add(new Xml("PRINT").a("PRINTER", printer).a("URL", url).a("COPIES", copies)));
    }

    private String showNext() {
        String[] documents = {"/sample.pdf", "/sample.csv", servletUrl + "/welcome.html",
            "mailto:sales@example.com?subject=Customer%20" + current};
        String document = documents[showCount++ % documents.length];
        return reply(status("Showing " + document).add(new Xml("URL").add(document)));
    }

    private String show(Customer customer, String message) {
        current = customer.number;
        form.clear();
        Xml reply = status(message + ": " + customer.name);
        fill(reply, customer);
        return reply(reply);
    }

    // ---------------------------------------------------------------- the screen

    private Xml status(String message) {
        return new Xml("AWI").add(new Xml("SCREEN").a("ID", SCREEN).a("MESSAGE", message));
    }

    /** The reply; outside design mode it also moves the components whose places design mode changed since the last one. */
    private String reply(Xml reply) {
        if (!paint && placesShown != layout.version) {
            placesShown = layout.version;
            // an element resent for its place keeps the value, tooltip and MORE row that the client clears without them
            layout.places.forEach((id, place) -> reply.add(placed(new Xml(place.tag()).a("ID", id), id, 0, 0, 0, 0)
                    .a("MESSAGE", id == TABLE ? TABLE_MESSAGE : id == PLAN ? PLAN_MESSAGE : null).a("MORE", id == TABLE ? more() : null)
                    .add(form.get(id))));
        }
        return reply.toString();
    }

    /** Gives an element its place, as design mode reported it, or else the given one. */
    private Xml placed(Xml element, int id, int left, int top, int width, int height) {
        Place place = layout.places.getOrDefault(id, new Place(null, left, top, width, height));
        return element.a("LEFT", place.left()).a("TOP", place.top()).a("WIDTH", place.width()).a("HEIGHT", place.height());
    }

    private Xml component(String tag, int id, int target, int left, int top, int width, int height) {
        return placed(new Xml(tag).a("ID", id).a("TARGETID", target), id, left, top, width, height).a("PAINT", paint);
    }

    private Xml screen(String message) {
        Xml panel = component("PANEL", PANEL, TAB_CUSTOMER, 0, 0, 900, 540).a("CLASS", "panel").a("FOCUS", "true")
                .add(component("LABEL", 22, PANEL, 10, 8, 480, 24).a("TITLE", "Customer").a("CLASS", "title"))
                .add(component("IMG", IMG, PANEL, 820, 8, 64, 64).a("URL", "applet.gif"));
        Object[][] fields = {
            {"Number", NUMBER, "Z", null}, {"Name", NAME, null, "INFO"}, {"City", CITY, null, "TRANSLATE"},
            {"Birth date", BIRTH, "D", null}, {"Credit", CREDIT, "9", null}, {"Status", STATUS, null, null},
            {"Active", ACTIVE, null, "CHECKBOX=true"}, {"PIN", PIN, null, "PASSWORD=true"}, {"Attachment", ATTACHMENT, null, "BROWSE"}};
        for (int i = 0; i < fields.length; i++) {
            int id = (Integer) fields[i][1];
            int top = 40 + 30 * i;
            panel.add(component("LABEL", id - 1, PANEL, 10, top, 100, 24).a("TITLE", fields[i][0]).a("CLASS", "label"));
            if (id == STATUS) {
                Xml combo = component("COMBOBOX", STATUS, PANEL, 120, top, 220, 24).a("EDIT", "true").a("CLASS", "field").a("VALUE", "status");
                panel.add(combo);
            } else {
                Xml field = component("TEXTFIELD", id, PANEL, 120, top, id == NAME || id == CITY ? 260 : 160, 24)
                        .a("EDIT", id == NUMBER ? "false" : "true").a("CLASS", id == CREDIT ? null : "field").a("TYPE", fields[i][2]).a("SIZE", 40);
                String option = (String) fields[i][3];
                if ("INFO".equals(option)) {
                    field.a("INFO", "true");
                } else if ("TRANSLATE".equals(option)) {
                    field.a("TRANSLATE", "true");
                } else if ("BROWSE".equals(option)) {
                    field.a("BROWSE", "true");
                } else if (option != null) {
                    field.a("FORMAT", option);
                }
                if (id == CREDIT) {
                    // without a CLASS: a negative credit shows in the default colours
                    field.a("DECIMALS", 2).a("ALIGN", "right");
                }
                panel.add(field);
            }
        }
        panel.add(component("TREE", TREE, PANEL, 420, 40, 240, 260).a("CLASS", "panel"));
        Xml buttons = component("PANEL", BUTTONS, PANEL, 10, 312, 880, 40).a("CLASS", "panel");
        String[] captions = {"Save", "New", "Delete", "Print", "Show", "New window", "Close"};
        for (int i = 0; i < captions.length; i++) {
            buttons.add(component("BUTTON", SAVE + i, BUTTONS, 5 + 123 * i, 5, 115, 28).a("TITLE", captions[i]).a("CLASS", "button")
                    .a("FOCUS", SAVE + i == SAVE ? "true" : null));
        }
        panel.add(buttons);
        boolean head = !tableBuilt;
        panel.add(placed(table(true, null).a("TARGETID", PANEL).a("PAINT", paint), TABLE, 10, 358, 880, 176).a("CLASS", "table"));
        Xml details = component("PANEL", DETAILS, TAB_DETAILS, 0, 0, 900, 540).a("CLASS", "panel")
                .add(component("LABEL", NOTES - 1, DETAILS, 10, 10, 100, 24).a("TITLE", "Notes").a("CLASS", "label"))
                .add(component("TEXTAREA", NOTES, DETAILS, 120, 10, 400, 120).a("EDIT", "true").a("CLASS", "field"))
                .add(component("SCROLLBAR", RATING, DETAILS, 120, 150, 400, 40).a("TITLE", "Rating").a("SIZE", 10).a("CLASS", "panel"))
                .add(component("DOCUMENT", DOCUMENT, DETAILS, 120, 210, 200, 24).a("TITLE", "Price list (PDF)").a("URL", "/sample.pdf")
                        .a("CLASS", "label"))
                .add(component("LABEL", PLAN - 1, DETAILS, 10, 250, 100, 24).a("TITLE", "Visits").a("CLASS", "label"))
                .add(plan(head))
                .add(component("LABEL", EMAIL - 1, DETAILS, 10, 400, 100, 24).a("TITLE", "E-mail").a("CLASS", "label"))
                .add(component("TEXTFIELD", EMAIL, DETAILS, 120, 400, 260, 24).a("EDIT", "true").a("CLASS", "field").a("SIZE", 60)
                        .a("FORMAT", "mailto:#"))
                .add(component("LABEL", CALL_AT - 1, DETAILS, 10, 430, 100, 24).a("TITLE", "Call at").a("CLASS", "label"))
                .add(component("TEXTFIELD", CALL_AT, DETAILS, 120, 430, 80, 24).a("EDIT", "true").a("CLASS", "field").a("TYPE", "T")
                        .a("SIZE", 5));
        // the tabs lie in a panel directly under the screen: the client keeps the default button there
        Xml tabs = component("TABS", TABS, MAIN, 0, 0, 915, 580);
        for (int tab : layout.tabs) {
            tabs.add(component("TAB", tab, TABS, 0, 0, 905, 550).a("TITLE", tab == TAB_CUSTOMER ? "Customers" : "Details")
                    .add(tab == TAB_CUSTOMER ? panel : details));
        }
        Xml menu = new Xml("MENU").a("ID", MENU).a("TARGETID", SCREEN).a("TITLE", "Menu").a("WIDTH", 60).a("HEIGHT", 22)
                .add(item(ITEM_NEW, MENU, "New customer")).add(item(ITEM_PRINT_DIALOG, MENU, "Print list..."))
                .add(item(ITEM_PRINT_DEFAULT, MENU, "Print list twice on the default printer"))
                .add(item(ITEM_SPREADSHEET, MENU, "Open list as spreadsheet"))
                .add(item(ITEM_EXTRAS, MENU, "Extras").add(item(ITEM_DESIGN, ITEM_EXTRAS, "Design")).add(item(ITEM_SHOW, ITEM_EXTRAS, "Show next document"))
                        .add(item(ITEM_COPY, ITEM_EXTRAS, "Copy").a("MESSAGE", "C")));
        Xml screen = new Xml("SCREEN").a("ID", SCREEN).a("TARGETID", 0).a("TITLE", "Customers (session " + session + ")")
                .a("WIDTH", 930).a("HEIGHT", 600).a("CLASS", "screen").a("PAINT", paint)
                .a("FORMAT", "DD_DATE=" + dateOrder + ";DSEP=,;TSEP=.;CTAB=1;NTAB=1")
                .a("MESSAGE", message)
                .add(menu).add(component("PANEL", MAIN, SCREEN, 5, 5, 915, 580).a("CLASS", "panel").add(tabs));
        Xml reply = new Xml("AWI").add(screen);
        placesShown = layout.version;
        Customer first = customers.byNumber.values().stream().findFirst().orElse(new Customer());
        current = first.number;
        fill(reply, first);
        reply.add(tree());
        return reply;
    }

    private static Xml item(int id, int target, String title) {
        return new Xml("ELEMENT").a("ID", id).a("TARGETID", target).a("TITLE", title);
    }

    /** Puts a customer's values into the form and its fields. */
    private void fill(Xml reply, Customer customer) {
        form.put(NUMBER, customer.number == 0 ? "" : Integer.toString(customer.number));
        form.put(PIN, "");
        form.put(ATTACHMENT, customer.number == 0 ? "" : "/sample.txt");
        form.put(NAME, customer.name);
        form.put(CITY, customer.city);
        form.put(BIRTH, date(customer.birth));
        form.put(CREDIT, Double.toString(customer.credit));
        form.put(STATUS, customer.status);
        form.put(ACTIVE, customer.active ? "1" : "0");
        form.put(NOTES, customer.notes);
        form.put(RATING, Integer.toString(customer.rating));
        form.put(EMAIL, customer.email);
        form.put(CALL_AT, customer.callAt);
        reply.add(new Xml("TEXTFIELD").a("ID", NUMBER).add(form.get(NUMBER)));
        reply.add(new Xml("TEXTFIELD").a("ID", NAME).add(customer.name));
        reply.add(new Xml("TEXTFIELD").a("ID", CITY).add(customer.city));
        reply.add(new Xml("TEXTFIELD").a("ID", BIRTH).add(date(customer.birth)));
        reply.add(new Xml("TEXTFIELD").a("ID", CREDIT).add(Double.toString(customer.credit)));
        Xml combo = new Xml("COMBOBOX").a("ID", STATUS).a("REFRESH", "true").a("DISABLED", !customer.active);
        for (int i = 0; i < STATUSES.length; i++) {
            combo.add(item(STATUS_ITEM + i, STATUS, STATUSES[i]).a("SELECTED", STATUSES[i].equals(customer.status) ? "true" : null));
        }
        reply.add(combo.add(customer.status));
        reply.add(new Xml("TEXTFIELD").a("ID", ACTIVE).add(customer.active ? "1" : "0"));
        reply.add(new Xml("TEXTFIELD").a("ID", PIN).add(""));
        reply.add(new Xml("TEXTFIELD").a("ID", ATTACHMENT).add(form.get(ATTACHMENT)));
        reply.add(new Xml("TEXTAREA").a("ID", NOTES).add(customer.notes));
        reply.add(new Xml("SCROLLBAR").a("ID", RATING).a("DISABLED", !customer.active).add(Integer.toString(customer.rating)));
        reply.add(new Xml("TEXTFIELD").a("ID", EMAIL).add(customer.email));
        reply.add(new Xml("TEXTFIELD").a("ID", CALL_AT).add(customer.callAt));
    }

    /** The table: all rows from 1 (refresh) or only the given rows, with MORE while customers remain. */
    private Xml table(boolean refresh, List<Integer> only) {
        Xml table = new Xml("TABLE").a("ID", TABLE).a("MESSAGE", TABLE_MESSAGE);
        if (refresh) {
            rows.clear();
            selectedRows.clear();
            customers.byNumber.keySet().stream().limit(Math.max(PAGE, shown)).forEach(rows::add);
            table.a("REFRESH", "true");
        }
        // The columns are sent once: the client builds them from the first THEAD only.
        if (refresh && !tableBuilt) {
            tableBuilt = true;
            table.add(new Xml("THEAD").a("ID", TABLE)
                    .add(th(1, "Name", 160, null, false).a("FIXED", "true")).add(th(2, "No.", 50, "Z", false))
                    .add(th(3, "City", 140, null, true).a("INFO", "true").a("TRANSLATE", "true")).add(th(4, "Birth date", 110, "D", true))
                    .add(th(5, "Credit", 110, "9", true).a("DECIMALS", 2).a("ALIGN", "right")).add(th(6, "Status", 100, null, false))
                    .add(th(7, "Active", 60, null, true).a("FORMAT", "CHECKBOX=true")));
        }
        if (refresh) {
            only = new ArrayList<>();
            for (int row = 1; row <= rows.size(); row++) {
                only.add(row);
            }
        }
        shown = rows.size();
        Xml body = new Xml("TBODY").a("ID", TABLE);
        for (int row : only) {
            Customer customer = customers.byNumber.get(rows.get(row - 1));
            if (customer != null) {
                body.add(new Xml("TR").a("ID", row).a("TARGETID", TABLE).a("SELECTED", selectedRows.contains(row) ? "true" : null)
                        .add(td(1, customer.name)).add(td(2, Integer.toString(customer.number))).add(td(3, customer.city))
                        .add(td(4, date(customer.birth))).add(td(5, Double.toString(customer.credit))).add(td(6, customer.status))
                        .add(td(7, customer.active ? "1" : "0")));
            }
        }
        return table.a("MORE", more()).add(body);
    }

    /** The MORE row's text while customers remain that the table does not hold, else null. */
    private String more() {
        return customers.byNumber.keySet().stream().anyMatch(number -> !rows.contains(number)) ? "more customers ..." : null;
    }

    /** The visit plan, a 2D table whose cells are dragged to move a visit; the columns only with the first screen. */
    private Xml plan(boolean head) {
        Xml table = component("TABLE", PLAN, DETAILS, 120, 250, 400, 130).a("FORMAT", "2D").a("DRAGANDDROP", "true")
                .a("CLASS", "table").a("REFRESH", "true").a("MESSAGE", PLAN_MESSAGE);
        if (head) {
            String[] titles = {"Day", "Morning", "Afternoon"};
            Xml thead = new Xml("THEAD").a("ID", PLAN);
            for (int i = 0; i < titles.length; i++) {
                thead.add(new Xml("TH").a("ID", i + 1).a("TARGETID", PLAN).a("TITLE", titles[i]).a("WIDTH", 120).a("PAINT", paint)
                        .a("EDIT", i > 0 ? "true" : null).a("SIZE", i > 0 ? 40 : null));
            }
            table.add(thead);
        }
        Xml body = new Xml("TBODY").a("ID", PLAN);
        for (int row = 0; row < plan.length; row++) {
            Xml tr = new Xml("TR").a("ID", row + 1).a("TARGETID", PLAN);
            for (int column = 0; column < plan[row].length; column++) {
                tr.add(td(column + 1, plan[row][column]));
            }
            body.add(tr);
        }
        return table.add(body);
    }

    private List<Integer> moreRows() {
        List<Integer> added = new ArrayList<>();
        for (int number : customers.byNumber.keySet()) {
            if (added.size() < PAGE && !rows.contains(number)) {
                rows.add(number);
                added.add(rows.size());
            }
        }
        return added;
    }

    private Xml th(int id, String title, int width, String type, boolean edit) {
        return new Xml("TH").a("ID", id).a("TARGETID", TABLE).a("TITLE", title).a("WIDTH", width).a("TYPE", type)
                .a("EDIT", edit ? "true" : null).a("SIZE", edit ? 40 : null).a("PAINT", paint);
    }

    private static Xml td(int id, String text) {
        return new Xml("TD").a("ID", id).add(text);
    }

    /** The tree of cities with their customers as leaves, always resent whole. */
    private Xml tree() {
        Xml tree = new Xml("TREE").a("ID", TREE).a("REFRESH", "true");
        List<String> cities = cities();
        for (int i = 0; i < cities.size(); i++) {
            tree.add(item(CITY_NODE + i, TREE, cities.get(i).isEmpty() ? "(no city)" : cities.get(i)));
            for (Customer customer : customers.byNumber.values()) {
                if (customer.city.equals(cities.get(i))) {
                    tree.add(item(CUSTOMER_LEAF + customer.number, CITY_NODE + i, customer.name));
                }
            }
        }
        return tree;
    }

    /** The cities of the customers, sorted; city node i is CITY_NODE + i. */
    private List<String> cities() {
        return customers.byNumber.values().stream().map(c -> c.city).distinct().sorted().collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- values

    private DateTimeFormatter dateFormat() {
        return DateTimeFormatter.ofPattern(switch (dateOrder) {
            case "MDY" -> "MM.dd.yyyy";
            case "YMD" -> "yyyy.MM.dd";
            default -> "dd.MM.yyyy";
        });
    }

    private String date(LocalDate date) {
        return date == null ? "" : dateFormat().format(date);
    }

    private LocalDate date(String text) {
        try {
            return LocalDate.parse(text.trim(), dateFormat());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double decimal(String text) {
        String value = text.trim();
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            try {
                return Double.parseDouble(value.replace(".", "").replace(',', '.'));
            } catch (NumberFormatException again) {
                return 0;
            }
        }
    }

    private static int integer(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- parsing

    private static final Pattern VALUE = Pattern.compile("(<(TEXTFIELD|TEXTAREA|COMBOBOX|TD|SCROLLBAR) ID=\"[0-9]+\">)(.*?)(</\\2>)", Pattern.DOTALL);

    /** Parses the client's message, whose values are not XML-escaped: they are escaped here. */
    static Element parse(String request) throws Exception {
        String xml = request.substring(request.indexOf("?>") + 2).trim();
        Matcher matcher = VALUE.matcher(xml);
        StringBuilder escaped = new StringBuilder();
        while (matcher.find()) {
            matcher.appendReplacement(escaped, Matcher.quoteReplacement(
                    matcher.group(1) + Xml.escape(matcher.group(3).replace("&amp;", "&")) + matcher.group(4)));
        }
        matcher.appendTail(escaped);
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(escaped.toString()))).getDocumentElement();
    }

    private static Element firstChild(Element element) {
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element child) {
                return child;
            }
        }
        return null;
    }
}
