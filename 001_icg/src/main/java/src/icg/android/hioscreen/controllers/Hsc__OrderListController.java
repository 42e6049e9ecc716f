/*
 * Holds the screen's open orders in memory, keyed by sale id, and edits them on request, with each
 * order's lines grouped by an order number and kept sorted by it. Each group is led by a generated
 * header line whose state is the lowest state among the group's lines and whose name comes from
 * the order configurations read at construction. The edit methods change memory first, collect
 * what changed in an OrderEditionResult for the caller, then start a new thread to write the
 * change through the DAOs. Loops that stop at the first line of a higher group rely on that
 * sorting, which loadOrdersFromDatabase and changeTable set up by sorting and rebuilding headers.
 */
package src.icg.android.hioscreen.controllers;

import android.util.Log;

import icg.android.hioScreen.classes.HioScreenAction;
import icg.android.hioScreen.classes.OrderEditionResult;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLineModifier;
import icg.tpv.entities.hioscreen.OrderNotification;
import icg.tpv.entities.hioscreen.OrderNotificationType;
import icg.tpv.entities.kitchenScreen.KitchenScreenChangeTableLine;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import javax.inject.Inject;

import src.icg.android.hioscreen.database.DaoScreenOrder;
import src.icg.android.hioscreen.database.DaoScreenOrderConfiguration;
import src.icg.android.hioscreen.database.DaoScreenOrderLine;
import src.icg.android.hioscreen.entities.ScreenOrderConfiguration;

public class Hsc__OrderListController {

    private static final String TAG = "ScreenOrderController";

    /**
     * Orders keyed by sale id; a LinkedHashMap keeps insertion order, so the listings return
     * orders in the order they were first added, and re-putting an existing key keeps its slot.
     */
    private final LinkedHashMap<String, Hsc__ScreenOrderHeader> orderMap = new LinkedHashMap<>();
    /**
     * Configuration per order number, filled once by the constructor; getOrderName reads it to
     * name group headers.
     */
    private final HashMap<Integer, ScreenOrderConfiguration> ordersConfiguration = new HashMap<>();
    private final DaoScreenOrder daoScreenOrder;
    private final DaoScreenOrderLine daoOrderLine;

    //Para generar pedidos
    private final String[] orderFakeGuids = new String[]{
            "75b4a863-7434-41e2-afc0-eccd5b3f9a15",
            "d720e1ee-439e-4619-a26b-06ae1a724932",
            "0110470e-ca34-4296-b305-7639b6cb8221",
            "0110470e-ca34-4296-b305-7639b6cb8222",
            "0110470e-ca34-4296-b305-7639b6cb8223",
            "0110470e-ca34-4296-b305-7639b6cb8224",
            "0110470e-ca34-4296-b305-7639b6cb8225",
            "0110470e-ca34-4296-b305-7639b6cb8226",
            "0110470e-ca34-4296-b305-7639b6cb8227",
            "0110470e-ca34-4296-b305-7639b6cb8228",
            "0110470e-ca34-4296-b305-7639b6cb8229",
            "0110470e-ca34-4296-b305-7639b6cb8230",
            "0110470e-ca34-4296-b305-7639b6cb8231",
            "a891f1d5-97fd-4ded-9c43-9d08ae6c6505"
    };

    //Para generar pedidos
    private static class LineFake {
        /**
         * fakeOrderLines uses orderId as the generated line's saleLineId, not as an order id;
         * order is the line's group number.
         */
        public String orderId;
        public int order;

        public LineFake(String orderId, int order) {
            this.orderId = orderId;
            this.order = order;
        }
    }
    /**
     * Read in list order by fakeOrderLines, so every generated order gets lines in groups 1, 2 and
     * 3 with the same sale line ids.
     */
    private final List<LineFake> linesFake = new ArrayList<>(List.of(
            new LineFake("a6e69eb6-f528-4255-8695-2a1d021df654", 1),
            new LineFake("86488017-18e4-4fce-ad1b-dc6425289e66", 1),
            new LineFake("cdc194a4-88a0-4dca-93bb-4c21583c565a", 1),
            new LineFake("3425bd3b-3bd6-47e9-b33f-04fa739be92e", 1),
            new LineFake("a0d77792-bcc9-4342-8024-2cb1470900f5", 2),
            new LineFake("d03b7d7c-9cb4-448c-bdb9-97b4daeda293", 2),
            new LineFake("d03b7d7c-9cb4-448c-bdb9-97b4daeda294", 2),
            new LineFake("d03b7d7c-9cb4-448c-bdb9-97b4daeda295", 3),
            new LineFake("d03b7d7c-9cb4-448c-bdb9-97b4daeda296", 3),
            new LineFake("3fa1f4e6-6a10-4b0f-a160-595489e22158", 3)
    ));


    private final DaoScreenOrderConfiguration daoScreenOrderConfiguration;

    /**
     * Passes 12 to the configuration DAO and keeps the first entry seen for each order number,
     * ignoring later duplicates. Any exception while loading is swallowed, leaving the map empty
     * so every group header falls back to the default "Orden N" name.
     */
    @Inject
    public Hsc__OrderListController(DaoScreenOrder daoScreenOrder, DaoScreenOrderLine daoOrderLine, DaoScreenOrderConfiguration daoScreenOrderConfiguration) {
        this.daoScreenOrder = daoScreenOrder;
        this.daoOrderLine = daoOrderLine;
        this.daoScreenOrderConfiguration=daoScreenOrderConfiguration;
        ordersConfiguration.clear();
        try{
            List<ScreenOrderConfiguration> configList = daoScreenOrderConfiguration.loadScreenOrderConfigurations(12);
            if (configList!=null){
                for (ScreenOrderConfiguration config : configList)
                    if (!ordersConfiguration.containsKey(config.getOrderNumber()))
                        ordersConfiguration.put(config.getOrderNumber(), config);
            }
        }
        catch(Exception ex){
        }
    }

    /**
     * Finds a line of the order by exact saleLineId only; returns null when the order is unknown
     * or no line matches.
     */
    private Hsc__ScreenOrderLine getLine(String orderSaleId, String lineSaleId){
        Hsc__ScreenOrderHeader header = orderMap.get(orderSaleId);
        if (header == null)
            return null;

        for (Hsc__ScreenOrderLine line : header.getLines())
            if (line.getSaleLineId().equals(lineSaleId))
                return line;

        return null;
    }

    /**
     * Looser match used when merging incoming lines: the first stored line that shares the
     * saleLineId, or a non-empty lineOrderId, or a non-zero numericLineId with the incoming line.
     * Empty and zero ids are skipped so lines lacking those ids do not all match each other. Void
     * lines built by upsertOrderLine get a "-" prefixed lineOrderId and a negated numeric id so
     * they do not match the line they came from.
     */
    private Hsc__ScreenOrderLine getLine(String orderSaleId, Hsc__ScreenOrderLine linea){
        Hsc__ScreenOrderHeader header = orderMap.get(orderSaleId);
        if (header == null)
            return null;

        for (Hsc__ScreenOrderLine line : header.getLines())
            if (line.getSaleLineId().equals(linea.getSaleLineId()) ||
                    (!line.getLineOrderId().isEmpty() && line.getLineOrderId().equals(linea.getLineOrderId())) ||
                    (line.getNumericLineId()!=0 && line.getNumericLineId()==linea.getNumericLineId()))
                return line;

        return null;
    }

    /**
     * Returns the first header line of the given group, matched by the header product id and group
     * number; null if the order or the group header is absent.
     */
    private Hsc__ScreenOrderLine getHeaderLine(String orderSaleId, int order){
        Hsc__ScreenOrderHeader header = orderMap.get(orderSaleId);
        if (header == null)
            return null;

        for (Hsc__ScreenOrderLine line : header.getLines())
            if (line.getProductId()==Hsc__ScreenOrderHeader.HEADER_LINE_ID && line.getOrder()==order)
                return line;

        return null;
    }

    /**
     * Applies a state change and its consequences, appending everything touched to result. Without
     * force the state only moves upward: a line at state 2 asked for state 1 is left unchanged and
     * nothing is reported. With force any value is written, which undoAction needs to restore an
     * earlier state.
     */
    private void setOrderLineState(OrderEditionResult result, String orderSaleId, Hsc__ScreenOrderLine line, int state, boolean force){
        if (state > line.getState() || force){
            line.setState(state);
            // With its default forceReplace, modifyOrderLine writes this line object straight to
            // the database without a lookup; lines changed below by propagation are reported in
            // result but not written here.
            modifyOrderLine(orderSaleId, line);
            result.getModifiedOrderLines().add(line);

            //Si es cabecera cambiamos el estado de las lineas del pedido pendientes por debajo del nuevo estado
            if (line.getProductId() == Hsc__ScreenOrderHeader.HEADER_LINE_ID && !force) {
                Hsc__ScreenOrderHeader header = orderMap.get(orderSaleId);
                if (header!= null) {
                    for (Hsc__ScreenOrderLine l : header.getLines()) {
                        //Si la unidades son menores que cero el estado pasa a cancelado
                        int lineState = state;
                        if (l.getUnits() < 0 && state == 4)
                            lineState = 6;

                        // Only lines of the same group still below the new state are raised; lines
                        // already at or past it keep their state.
                        if (l.getOrder() == line.getOrder()) {
                            if (l.getState() < state) {
                                l.setState(lineState);
                                result.getModifiedOrderLines().add(l);
                            }
                        }
                        // Lines are sorted by group number, so the first line of a higher group
                        // ends the scan; lower groups before it are passed over.
                        if (l.getOrder() > line.getOrder()) //prevent run the entire list.
                            break;
                    }
                }
            }
            //Hay estados que deben provocar eliminaciones o anulaciones en las lineas del pedido al detectar que son correctos
            if (hasToRemoveState(state)) {

                OrderEditionResult deleteResult;
                if (line.getProductId() == Hsc__ScreenOrderHeader.HEADER_LINE_ID)
                    deleteResult = removeOrderLines(orderSaleId, line.getOrder(), false);
                else
                    deleteResult = removeOrderLine(orderSaleId, line, false, true, true);

                if (deleteResult.hasChanges())
                    result.addChanges(deleteResult);
            }

            // After a normal line changes, the group header's state is recomputed from the
            // remaining lines; this also runs when the line was just removed above.
            if (line.getProductId() != Hsc__ScreenOrderHeader.HEADER_LINE_ID) {
                //calculamos el estado global de las lineas del pedido.
                calculateOrderLineState(result, orderSaleId, line.getOrder());
            }
        }
    }

    /**
     * Sets the group header's state to the lowest state among the group's non-header lines.
     * Example: lines at states 3, 1 and 2 give the header state 1. 9999 marks that no non-header
     * line was found, in which case the header is left alone; the header is reported only when its
     * state actually changes.
     */
    private void calculateOrderLineState(OrderEditionResult result, String orderSaleId, int lineOrder){
        int minState = 9999;
        Hsc__ScreenOrderLine header = null;

        Hsc__ScreenOrderHeader order = orderMap.get(orderSaleId);
        if (order != null){
            for (Hsc__ScreenOrderLine line : order.getLines()){
                if (line.getOrder() == lineOrder){
                    if (line.getProductId() == - 10)
                        header = line;
                    if (line.getState()<minState && line.getProductId() != Hsc__ScreenOrderHeader.HEADER_LINE_ID)
                        minState = line.getState();
                }
                if (line.getOrder()>lineOrder) //store in order, fast exit when last line is reached.
                    break;
            }

            //Actualiza el estado de la linea cabecera para el grupo de lineas.
            if (header != null && minState!=9999 && minState!=header.getState()){
                header.setState(minState);
                result.getModifiedOrderLines().add(header);
            }
        }
    }

    /**
     * Starts a new thread per call, so the caller returns before the task runs and exceptions
     * thrown inside the task never reach the caller; every task here therefore catches and logs
     * its own errors.
     */
    private void doBackgroundTask(Runnable task){
        new Thread(task).start();
    }

    /**
     * Name shown on a group header: "Orden 2" for group 2 unless a configuration for 2 has a
     * non-blank name, in which case that name is used untrimmed.
     */
    private String getOrderName(int orderId){
        String result = String.format("Orden %s", orderId);
        if (ordersConfiguration.containsKey(orderId)){
            ScreenOrderConfiguration configuration = ordersConfiguration.get(orderId);
            if (configuration!=null && !configuration.getName().trim().isEmpty())
                result= configuration.getName();
        }
        return result;
    }

    /**
     * Rebuilds every group header of an order from scratch. Requires the lines to be sorted by
     * group number; an unsorted list such as groups 1, 2, 1 would get two headers for group 1.
     * Example: groups 1, 1, 2 with states 3, 1, 2 become a header at state 1, two lines, a header
     * at state 2 and the last line. New headers get fresh saleLineIds and nothing is reported to
     * any result.
     */
    public void calculateOrderLineHeaders(Hsc__ScreenOrderHeader header){
        Hsc__ScreenOrderLine currentHeader = null;
        int currentOrder = -1;
        int currentOrderWorstState = 9999;

        if (header != null) {
            List<Hsc__ScreenOrderLine> lines = header.getLines();

            //Eliminamos las lineas cabecera del pedido
            lines.removeIf(l -> l.getProductId() == Hsc__ScreenOrderHeader.HEADER_LINE_ID);

            ListIterator<Hsc__ScreenOrderLine> listIterator = lines.listIterator();
            while (listIterator.hasNext()) {
                Hsc__ScreenOrderLine line = listIterator.next();

                if (line.getOrder() != currentOrder) {
                    if (currentHeader != null)
                        currentHeader.setState(currentOrderWorstState); //política de estados.

                    currentOrder = line.getOrder();
                    currentOrderWorstState = line.getState();

                    currentHeader = createLineHeader(line.getOrder(), line.getState());

                    //Ubicamos la cabecera del pedido de forma ordenada en las líneas del pedido
                    listIterator.previous();
                    listIterator.add(currentHeader);
                    listIterator.next();
                }
                else{
                    if (line.getState() < currentOrderWorstState)
                        currentOrderWorstState = line.getState();
                }
            }

            // The last group has no following group to close it, so its state is set after the
            // loop.
            if (currentHeader != null)
                currentHeader.setState(currentOrderWorstState);
        }
    }

    /**
     * Rebuilds the header of one group and reports the change in result. The old header of that
     * group is removed and remembered; the new one goes before the first group line whose state is
     * not 4, 5 or 6. If such a line exists the new header is reported as modified, reusing the old
     * header's saleLineId when there was one, so listeners see a replacement rather than an extra
     * line. If none exists the old header is reported as deleted. With an empty line list the loop
     * never runs and nothing is reported.
     */
    private void calculateOrderLineHeaders(OrderEditionResult result, Hsc__ScreenOrderHeader header, int order){
        Hsc__ScreenOrderLine linea;
        int posicion = -1;
        int estado = 9999;
        HashMap<Integer, Hsc__ScreenOrderLine> headerLinesCopy = new HashMap<>();

        if (header != null) {
            List<Hsc__ScreenOrderLine> lines = header.getLines();

            //Eliminamos las lineas cabecera del pedido, guardando una copia por referencia para obtener el salesLineId
            //de la linea cabecera antes de ser borrada
            lines.removeIf(l -> {
                boolean isHeaderOrder = l.getProductId() == Hsc__ScreenOrderHeader.HEADER_LINE_ID && l.getOrder()==order;
                if (isHeaderOrder)
                    headerLinesCopy.put(l.getOrder(), l);
                return isHeaderOrder;
            });

            //Obtenemos la posicion en la que debe ir la cabecera
            for (int i=0; i<lines.size(); i++) {
                linea = lines.get(i);

                if (posicion == -1 && linea.getOrder() == order) {
                    if (!hasToRemoveState(linea.getState())) //Las líneas que deban ser eliminadas no fijan la posición de la cabecera
                        posicion = i;

                    // estado is only updated while no position is fixed, so the new header's state
                    // is the lowest among the group lines up to and including the first line not
                    // in a removal state. Example: group states 5, 2, 1 fix the position at the 2
                    // and give the header state 2.
                    if (linea.getState() < estado)
                        estado = linea.getState();
                }

                //cuando el array está ordenado, hemos encontrado la ubicación y sabemos que no vamos
                //a encontrar más líneas con el mismo order. Salimos del bucle.
                if (linea.getOrder()>order || i==lines.size()-1) {
                    if (posicion>=0) {
                        Hsc__ScreenOrderLine newLineHeader = createLineHeader(order, estado);
                        lines.add(posicion, newLineHeader);
                        // A header with no predecessor is reported as modified at once. One that
                        // replaces an old header first takes over the old saleLineId below and is
                        // then reported as modified.
                        if (!headerLinesCopy.containsKey(order)) {
                            result.getModifiedOrderLines().add(newLineHeader);
                            break;
                        }

                        //Si ya existía una cabecera, la nueva reutiliza su saleLineId para sustituirla.
                        Hsc__ScreenOrderLine lineHeaderDeleted = headerLinesCopy.get(order);
                        if (lineHeaderDeleted != null)
                            newLineHeader.setSaleLineId(lineHeaderDeleted.getSaleLineId());
                        result.getModifiedOrderLines().add(newLineHeader);
                    }
                    else //Si posicion = -1 significa que ya no hay más líneas del pedido y por tanto se debe eliminar las cabeceras
                        result.getDeletedOrderLines().addAll(headerLinesCopy.values());
                    break;
                }
            }
        }
    }

    /**
     * New header line for a group: a random UUID as saleLineId, zero units, the header product id
     * and the group name from getOrderName, marked new so consumers treat it as an added line.
     */
    private Hsc__ScreenOrderLine createLineHeader(int orderNumber, int state){
        Hsc__ScreenOrderLine result = new Hsc__ScreenOrderLine();
        result.setSaleLineId(UUID.randomUUID().toString());
        result.setOrder(orderNumber);
        result.setDescription(getOrderName(orderNumber));
        result.setUnits(0);
        result.setProductId(Hsc__ScreenOrderHeader.HEADER_LINE_ID);
        result.setState(state);
        result.setNew(true);
        return result;
    }

    /**
     * Fast path for changeTable: when the destination sale id has no order yet and every
     * non-header source line with positive units is named by some change line's lineOriginId, the
     * whole source order is re-keyed to the new sale id and renamed instead of moving lines one by
     * one. A source with no such lines matches trivially, since allMatch on an empty stream is
     * true. Returns false, changing nothing, when the source is unknown or changeTableLines is
     * null.
     */
    private boolean isFullChangeToEmptyTable(String previousOrderSaleId, String newOrderSaleId, String orderDescription, List<KitchenScreenChangeTableLine> changeTableLines, OrderEditionResult result){
        Hsc__ScreenOrderHeader previousHeader = orderMap.get(previousOrderSaleId);
        if (previousHeader == null || changeTableLines == null)
            return false;

        //newOrderSaleId should not exist as a key in orderMap (should be an empty table)
        if (orderMap.containsKey(newOrderSaleId))
            return false;

        boolean allOrderLinesChanged = previousHeader.getLines().stream().filter(line -> line.getProductId()!=Hsc__ScreenOrderHeader.HEADER_LINE_ID && line.getUnits()>0).allMatch(previousHeaderLine ->
            changeTableLines.stream().anyMatch(changeTableLine -> changeTableLine.lineOriginId.toString().equals(previousHeaderLine.getSaleLineId()))
        );
        if (!allOrderLinesChanged)
            return false;

        //we can just change the orderSaleId of the previousHeader and skip the upsert of each order line
        previousHeader.setSaleId(newOrderSaleId);
        previousHeader.setDescription(orderDescription);
        orderMap.remove(previousOrderSaleId);
        orderMap.put(newOrderSaleId, previousHeader);
        result.setModifiedOrder(previousHeader);

        return true;
    }

    /**
     * Returns a new list of the stored header objects in insertion order; changing the list does
     * not touch the map, but changing the headers does.
     */
    public List<Hsc__ScreenOrderHeader> getOrders(){
        return new ArrayList<>(orderMap.values());
    }

    /**
     * Puts each stored order under its sale id, sorting its lines by group number before building
     * headers, since the header rebuild relies on that sort. The sort is stable, so lines keep
     * their loaded order within a group. Orders already in memory but absent from the database
     * remain.
     */
    public void loadOrdersFromDatabase() throws ConnectionException {
        List<Hsc__ScreenOrderHeader> screenHeaders = daoScreenOrder.loadScreenOrders();
        for (Hsc__ScreenOrderHeader header: screenHeaders){
            orderMap.put(header.getSaleId(), header);
            header.getLines().sort(Comparator.comparingInt(Hsc__ScreenOrderLine::getOrder));
            calculateOrderLineHeaders(header);
        }
    }

    /**
     * Gives every order a new line list without header lines. The returned headers are the same
     * objects kept in orderMap, so after this call the stored orders also lack their group
     * headers.
     */
    public List<Hsc__ScreenOrderHeader> getOrdersWithoutHeaders(){
        List<Hsc__ScreenOrderHeader> result = new ArrayList<>(orderMap.values());
        for (Hsc__ScreenOrderHeader header: result){
            List<Hsc__ScreenOrderLine> lines = new ArrayList<>(header.getLines());
            lines.removeIf(l -> l.getProductId() == Hsc__ScreenOrderHeader.HEADER_LINE_ID);
            header.setLines(lines);
        }
        return result;
    }

    public Hsc__ScreenOrderHeader getOrder(String orderSaleId){
        return orderMap.get(orderSaleId);
    }

    /**
     * Orders whose isSelected flag is set, in insertion order.
     */
    public List<Hsc__ScreenOrderHeader> getSelectedOrders(){
        return new ArrayList<>(orderMap.values()).stream().filter(Hsc__ScreenOrderHeader::isSelected).collect(Collectors.toList());
    }

    /**
     * Case-insensitive substring match on the order description; orders without a description
     * never match. A null or empty filter returns an empty list, not all orders. A matched list
     * comes from Stream.toList and cannot be modified, while the empty result can.
     */
    public List<Hsc__ScreenOrderHeader> getFilteredOrders(String filter){
        if (filter!=null && !filter.isEmpty()) {
            String lowerFilter = filter.toLowerCase();
            return orderMap.values().stream().filter(header -> header.getDescription() != null && header.getDescription().toLowerCase().contains(lowerFilter)).toList();
        } else return new ArrayList<>();
    }

    /**
     * An unknown sale id stores the incoming header object as is, without sorting or adding group
     * headers, and reports it as new. A known sale id keeps the existing header object and merges
     * each incoming line into it through upsertOrderLine; the incoming header's own fields are not
     * copied. Either way the stored header is then written in the background.
     */
    public OrderEditionResult upsertOrder(Hsc__ScreenOrderHeader newHeader){
        OrderEditionResult result = new OrderEditionResult();

        Hsc__ScreenOrderHeader existingHeader = orderMap.get(newHeader.getSaleId());
        if (existingHeader == null){
            orderMap.put(newHeader.getSaleId(), newHeader);
            result.setNewOrder(newHeader);
        }
        else{
            result.setModifiedOrder(existingHeader);

            for (Hsc__ScreenOrderLine l : newHeader.getLines())
                upsertOrderLine(result, existingHeader.getSaleId(), l);
        }

        doBackgroundTask(() -> {
            try {
                Hsc__ScreenOrderHeader headerToSave;
                if (existingHeader == null)
                    headerToSave = newHeader;
                else
                    headerToSave = existingHeader;

                daoScreenOrder.upsert(headerToSave);
            }
            catch (Exception ex){
                Log.e(TAG, "Error al modificar la orden: " + ex.getMessage());
            }
        });

        return result;
    }

    /**
     * The database delete is started even when the sale id was not in memory.
     */
    public void removeOrder(String orderSaleId){
        Hsc__ScreenOrderHeader header = orderMap.get(orderSaleId);
        if (header != null)
            orderMap.remove(orderSaleId);

        doBackgroundTask(() -> {
            try {
                daoScreenOrder.delete(orderSaleId);
            }
            catch (Exception ex){
                Log.e(TAG, "Error al modificar la orden: " + ex.getMessage());
            }
        });
    }

    /**
     * Removes by the header's sale id and deletes the header object itself in the database.
     */
    public void removeOrder(Hsc__ScreenOrderHeader header){
        String orderSaleId = header.getSaleId();
        orderMap.remove(orderSaleId);

        doBackgroundTask(() -> {
            try {
                daoScreenOrder.delete(header);
            }
            catch (Exception ex){
                Log.e(TAG, "Error al modificar la orden: " + ex.getMessage());
            }
        });
    }

    /**
     * Puts the header under its sale id, replacing any stored object while keeping its position in
     * orderMap, and writes it in the background.
     */
    public void modifyOrder(Hsc__ScreenOrderHeader header){
        orderMap.put(header.getSaleId(), header);
        doBackgroundTask(() -> {
            try {
                daoScreenOrder.upsert(header);
            }
            catch (Exception ex){
                Log.e(TAG, "Error al modificar la orden: " + ex.getMessage());
            }
        });
    }

    /**
     * Merges one incoming line into a known order; unknown orders are ignored with no result or
     * database write. An unmatched line is inserted at the end of its group with its whole
     * quantity as difference, and the group header is rebuilt. A matched line is overwritten from
     * the incoming one, removed when its units drop to zero or below, and a separate void line is
     * added when units were reduced or the incoming quantity is negative.
     */
    public void upsertOrderLine(OrderEditionResult result, String orderSaleId, Hsc__ScreenOrderLine line){
        Hsc__ScreenOrderHeader header = orderMap.get(orderSaleId);
        if (header != null) {
            Hsc__ScreenOrderLine existingLine = getLine(orderSaleId, line);
            if (existingLine == null) {
                //linea no encontrada se añade una nueva.
                line.setDifference(line.getUnits());
                insertInOrder(header.getLines(), line);
                line.setNew(true);
                result.getModifiedOrderLines().add(line);

                //Modificamos o añadimos la cabecera del orden dependiendo del caso.
                calculateOrderLineHeaders(result, header, line.getOrder());
            } else {
                //Calculamos la diferencia de unidades respecto a la línea existente.
                int difference = 0;
                // Captured before assign so the void line below carries the stored line's
                // modifiers.
                List<Hsc__ScreenOrderLineModifier> modifiers = existingLine.getModifiers();
                // The difference is only computed when both quantities are positive. Example: 3
                // stored units and 1 incoming give -2; an incoming -1 leaves the difference at 0.
                if (line.getUnits() > 0 && existingLine.getUnits() > 0) {
                    difference = line.getUnits() - existingLine.getUnits();
                    existingLine.setDifference(difference);
                }

                //Actualizamos la linea
                int position = header.getLines().indexOf(existingLine);
                existingLine.assign(line, line.getUnits() < 0);

                //Si la unidad es cero es como si fuera un borrado.
                if (existingLine.getUnits() <= 0) {
                    // An emptied order is removed only when the incoming quantity is positive; a
                    // negative incoming quantity keeps it.
                    OrderEditionResult removeResult = removeOrderLine(orderSaleId, existingLine, false,  true, line.getUnits() > 0);
                    result.addChanges(removeResult);
                } else
                    result.getModifiedOrderLines().add(existingLine);

                //Void, si el número de unidades seleccionadas es negativo o la diferencia entre existingLine.getUnits() y
                //line.getUnits() es negativa añadimos una línea para el cambio (cantidad negativa o diferencia negativa).
                if (line.getUnits() < 0 || difference < 0) {
                    if (existingLine.getUnits() > 0) {
                        // The incoming line becomes a separate void line: a fresh saleLineId, a
                        // "-" prefixed lineOrderId and a negated numericLineId keep getLine from
                        // matching it to the line it voids.
                        line.setSaleLineId(UUID.randomUUID().toString());
                        line.setLineOrderId("-" + line.getLineOrderId()); //convertimos el lineOrderId en otro número (TPV)
                        line.setNumericLineId(-line.getNumericLineId());
                    } else
                        line.setDifference(difference);

                    line.setModifiers(modifiers);  //setea unos modificadores auxiliares
                    line.setState(2); //modifica el estado
                    // The void quantity is the difference when there is one, else the incoming
                    // quantity. Example: 3 stored and 1 incoming give a void line of -2 units at
                    // state 2; 3 stored and -1 incoming give -1 units.
                    line.setUnits(difference==0 ? line.getUnits() : difference); //modifica la cantidad
                    upsertVoidLine(result, position, line, header);

                    //Modificamos o añadimos la cabecera del orden dependiendo del caso.
                    calculateOrderLineHeaders(result, header, line.getOrder());
                }
            }

            //Intentamos insertar/actualizar la linea existente en base de datos
            doBackgroundTask(() -> {
                try {
                    // It is the incoming line object that is written, carrying the void line's ids
                    // after the void branch, not the stored existingLine.
                    daoOrderLine.upsert(orderSaleId, line, header.getShopId());
                }
                catch (Exception ex){
                    Log.e(TAG, "Error al modificar la orden: " + ex.getMessage());
                }
            });
        }
    }

    /**
     * Places the void line in its group by the captured index and reports it as a new, modified
     * line.
     */
    private void upsertVoidLine(OrderEditionResult result, int position, Hsc__ScreenOrderLine line, Hsc__ScreenOrderHeader header){
        insertInOrder(header.getLines(), line, position);
        line.setNew(true);
        result.getModifiedOrderLines().add(line);
    }

    /**
     * Removes a line matched by exact saleLineId; an unknown order or line gives an empty result.
     * Emptiness is checked after the header rebuild: when the last real line goes, the rebuild
     * drops that group's header so the empty order can be removed, while without the rebuild the
     * header line stays and keeps the order. The line row is deleted in the database only with
     * forceDeleteInDb, though removing the order deletes it through removeOrder.
     */
    public OrderEditionResult removeOrderLine(String orderSaleId, Hsc__ScreenOrderLine line, boolean forceDeleteInDb, boolean calculateOrderLineHeaders, boolean removeOrderIfIsEmpty){
        OrderEditionResult result = new OrderEditionResult();

        Hsc__ScreenOrderHeader header = orderMap.get(orderSaleId);
        if (header != null) {
            Hsc__ScreenOrderLine orderLine = getLine(orderSaleId, line.getSaleLineId());
            if (orderLine != null){
                header.getLines().remove(orderLine);
                result.getDeletedOrderLines().add(orderLine);

                if (calculateOrderLineHeaders)
                    calculateOrderLineHeaders(result, header, line.getOrder());
                if (header.getLines().isEmpty() && removeOrderIfIsEmpty) {
                    removeOrder(header);
                    result.setOrderRemoved(true);
                }
                if (forceDeleteInDb)
                    doBackgroundTask(() -> {
                        try {
                            daoOrderLine.delete(orderLine.getSaleLineId());
                        }
                        catch (Exception ex){
                            Log.e(TAG, "Error al modificar la orden: " + ex.getMessage());
                        }
                    });
            }
        }
        return result;
    }

    /**
     * Removes every line of one group, its header included since it carries the same group number,
     * and reports them all as deleted. The following rebuild then finds neither an old header nor
     * group lines and reports nothing more. The order is removed when its list empties; line rows
     * are deleted only with deleteInDb, using the result's deleted list.
     */
    public OrderEditionResult removeOrderLines(String orderSaleId, int order, boolean deleteInDb){
        OrderEditionResult result =  new OrderEditionResult();

        Hsc__ScreenOrderHeader header = orderMap.get(orderSaleId);
        if (header != null) { //delete lines with the given order
            header.getLines().removeIf(l -> {
                boolean toDelete = l.getOrder()==order;
                if (toDelete)
                    result.getDeletedOrderLines().add(l);
                return toDelete;
            });

            if (result.hasChanges()) { //delete header line and create a new when neccesary
                calculateOrderLineHeaders(result, header, order);

                if (header.getLines().isEmpty()) {
                    removeOrder(header);
                    result.setOrderRemoved(true);
                }

                if (deleteInDb)
                    doBackgroundTask(() -> {
                        try {
                            daoOrderLine.delete(result.getDeletedOrderLines());
                        }
                        catch (Exception ex){
                            Log.e(TAG, "Error al modificar la orden: " + ex.getMessage());
                        }
                    });
            }
        }
        return result;
    }

    /**
     * Default overload: forceReplace true, so the given object is written as is, with no in-memory
     * lookup.
     */
    public void modifyOrderLine(String orderSaleId, Hsc__ScreenOrderLine line){
        modifyOrderLine(orderSaleId, line, true);
    }

    /**
     * With forceReplace false, the stored line with the same saleLineId is overwritten from the
     * given one, and nothing happens if none exists; in both modes the given object, not the
     * stored one, is sent to the database.
     */
    public void modifyOrderLine(String orderSaleId, Hsc__ScreenOrderLine linea, boolean forceReplace){
        Hsc__ScreenOrderHeader header = orderMap.get(orderSaleId);
        if (header != null) {
            if (!forceReplace){
                Hsc__ScreenOrderLine line = getLine(orderSaleId, linea.getSaleLineId());
                if (line == null)
                    return;
                line.assign(linea);
            }
            doBackgroundTask(() -> {
                try {
                    daoOrderLine.upsert(orderSaleId, linea, header.getShopId());
                }
                catch (Exception ex){
                    Log.e(TAG, "Error al modificar la orden: " + ex.getMessage());
                }
            });
        }
    }

    /**
     * Changes the state of a line found by exact saleLineId, or of the group header for lineOrder
     * when lineSaleId is null. Unknown orders or lines give an empty result; an exception is
     * logged and whatever was collected so far is returned.
     */
    public OrderEditionResult modifyOrderLineState(String orderSaleId, String lineSaleId, int state, int lineOrder, boolean forceReplace){
        OrderEditionResult result = new OrderEditionResult();
        try {
            Hsc__ScreenOrderHeader header = orderMap.get(orderSaleId);
            if (header != null) {
                Hsc__ScreenOrderLine line;
                if (lineSaleId != null)
                    line = getLine(orderSaleId, lineSaleId);
                else
                    line = getHeaderLine(orderSaleId, lineOrder);

                if (line != null)
                    setOrderLineState(result, orderSaleId, line, state, forceReplace);
            }
            return result;
        } catch (Exception ex) {
            Log.e(TAG, "Error al modificar la orden: " + ex.getMessage());
            return result;
        }
    }

    /**
     * Uses the given line object directly, without looking it up in the order; only the order has
     * to be known.
     */
    public OrderEditionResult modifyOrderLineState(String orderSaleId, Hsc__ScreenOrderLine orderLine, int state, boolean forceReplace){
        OrderEditionResult result = new OrderEditionResult();
        try {
            Hsc__ScreenOrderHeader header = orderMap.get(orderSaleId);
            if (header != null)
                setOrderLineState(result, orderSaleId, orderLine, state, forceReplace);

            return result;
        } catch (Exception ex) {
            Log.e(TAG, "Error al modificar la orden: " + ex.getMessage());
            return result;
        }
    }

    /**
     * Moves each line of the group at state 0 to state 1, the header line included when it is at
     * 0, and writes the whole order once if anything changed. Lines at any other state are left
     * alone.
     */
    public OrderEditionResult sendOrder(String orderSaleId, int order){
        OrderEditionResult result = new OrderEditionResult();
        try {
            Hsc__ScreenOrderHeader header = orderMap.get(orderSaleId);
            if (header != null) {
                for (Hsc__ScreenOrderLine line : header.getLines()) {
                    if (line.getOrder() == order && line.getState() == 0) {
                        line.setState(1);
                        result.getModifiedOrderLines().add(line);
                    }
                }

                if (result.hasChanges()) {
                    result.setModifiedOrder(header);
                    // header is already in orderMap, so the whole order is written back as it
                    // stands, without merging its lines into themselves.
                    modifyOrder(header);
                }
            }
            return result;
        } catch (Exception ex) {
            Log.e(TAG, "Error al enviar la orden: " + ex.getMessage());
            return result;
        }
    }

    /**
     * Stamps the notification with the order description before attaching it; unknown orders are
     * ignored.
     */
    public void addNotification(String orderSaleId, OrderNotification orderNotification){
        try {
            Hsc__ScreenOrderHeader header = orderMap.get(orderSaleId);
            if (header == null)
                return;

            orderNotification.setOrderDescription(header.getDescription());
            header.getOrderNotificationList().add(orderNotification);
        } catch (Exception ex) {
            Log.e(TAG, "Error al añadir la notificación: " + ex.getMessage());
        }
    }

    /**
     * Moves the listed lines from one order to another. Outside the fast path, source lines are
     * collected first, skipping ids not found. Each line is merged into the destination, creating
     * it with that line if absent, then deleted from the source in memory and database, removing
     * the source when it empties. Finally the destination is sorted and all its headers rebuilt,
     * since lines added through upsertOrder arrive without headers.
     */
    public OrderEditionResult changeTable(String previousOrderSaleId, String newOrderSaleId, String orderDescription, List<KitchenScreenChangeTableLine> changeTableLines){
        OrderEditionResult result = new OrderEditionResult();

        if (!isFullChangeToEmptyTable(previousOrderSaleId, newOrderSaleId, orderDescription, changeTableLines, result)){
            List<Hsc__ScreenOrderLine> existingOrigLines = new ArrayList<>();
            for (KitchenScreenChangeTableLine changeTableLine : changeTableLines){
                Hsc__ScreenOrderLine existingOrigLine = getLine(previousOrderSaleId, changeTableLine.lineOriginId.toString());
                if (existingOrigLine != null)
                    existingOrigLines.add(existingOrigLine);
            }

            for (Hsc__ScreenOrderLine origLine : existingOrigLines){
                //Si ya existe la nueva mesa se añade/modifica la línea de venta
                Hsc__ScreenOrderHeader existingDestHeader = orderMap.get(newOrderSaleId);
                // The lookup is repeated each pass, so only the first line creates the destination
                // and later lines are merged into it.
                if (existingDestHeader != null)
                    upsertOrderLine(result, newOrderSaleId, origLine);
                else {
                    //Si la mesa destino no existe ya se crea.
                    Hsc__ScreenOrderHeader destHeader = new Hsc__ScreenOrderHeader();
                    destHeader.setSaleId(newOrderSaleId);
                    destHeader.setDescription(orderDescription);
                    destHeader.getLines().add(origLine);

                    // The line is added to the result separately, since upsertOrder reports only
                    // the order as new.
                    OrderEditionResult addResult = upsertOrder(destHeader);
                    if (addResult.hasChanges()) {
                        result.addChanges(addResult);
                        result.setNewOrder(addResult.getNewOrder());
                        result.getModifiedOrderLines().add(origLine);
                    }
                }

                //Borrado de la linea en el pedido original
                OrderEditionResult removeResult = removeOrderLine(previousOrderSaleId, origLine, true, true, true);
                if (removeResult.hasChanges())
                    result.addChanges(removeResult);
            }

            Hsc__ScreenOrderHeader heaader = orderMap.get(newOrderSaleId);
            if (heaader != null) {
                heaader.getLines().sort(Comparator.comparingInt(Hsc__ScreenOrderLine::getOrder));
                calculateOrderLineHeaders(heaader);
            }
        }

        return result;
    }

    /**
     * Position 0 means no preference: the line goes to the end of its group.
     */
    private void insertInOrder(List<Hsc__ScreenOrderLine> lines, Hsc__ScreenOrderLine line){
        insertInOrder(lines, line, 0);
    }

    /**
     * Finds where a line goes in a list sorted by group number. By default it goes after all lines
     * of the same or lower groups. Example: groups 1, 1, 2 and a new group-1 line give index 2. A
     * non-zero position instead places it before the first same-group line whose getPosition
     * exceeds position. A null list or line does nothing.
     */
    private void insertInOrder(List<Hsc__ScreenOrderLine> lines, Hsc__ScreenOrderLine line, int position){
        if (lines == null || line == null)
            return;

        int insertPosition = lines.size();

        for (int i=0; i<lines.size(); i++) {
            Hsc__ScreenOrderLine linea = lines.get(i);
            if (linea.getOrder() > line.getOrder()){
                insertPosition = i;
                break;
            }
            else if (linea.getOrder() == line.getOrder()){
                if (position != 0 && position < linea.getPosition()) {
                    insertPosition = i;
                    break;
                }
            }
        }

        lines.add(insertPosition, line);
    }

    /**
     * Restores the action's lines to its previous state. If the order still exists, matched lines
     * are forced back, unmatched lines are re-added with that state, and the header of the group
     * given by the order's getOrder is rebuilt. If the order is gone, the action's order object is
     * stored again as a new order and its lines are forced to the previous state.
     */
    public OrderEditionResult undoAction(HioScreenAction action){
        OrderEditionResult result = new OrderEditionResult();

        String screenOrderSaleId = action.getOrder().getSaleId();
        Hsc__ScreenOrderHeader screenOrder = orderMap.get(screenOrderSaleId);
        if (screenOrder != null) {
            result.setModifiedOrder(screenOrder);

            for (Hsc__ScreenOrderLine orderLine : action.getOrderLines()) {
                Hsc__ScreenOrderLine existingLine = getLine(screenOrderSaleId, orderLine);
                if (existingLine != null)
                    setOrderLineState(result, screenOrderSaleId, existingLine, action.getPreviousState(), true);
                else{
                    orderLine.setState(action.getPreviousState());
                    upsertOrderLine(result, screenOrderSaleId, orderLine);
                }
            }
            calculateOrderLineHeaders(result, screenOrder,  screenOrder.getOrder());
        }
        else{
            OrderEditionResult updateResult = upsertOrder(action.getOrder());
            result.addChanges(updateResult);
            for (Hsc__ScreenOrderLine orderLine : action.getOrderLines()) {
                Hsc__ScreenOrderLine existingLine = getLine(screenOrderSaleId, orderLine);
                if (existingLine != null) {
                    OrderEditionResult modifyResult = modifyOrderLineState(screenOrderSaleId, existingLine, action.getPreviousState(), true);
                    result.addChanges(modifyResult);
                }
            }
        }

        return result;
    }

    /**
     * Creates one order per entry of orderFakeGuids, each with a random 0 to 99 description, its
     * index as cover count and a random order id from 1 to 3, fills it with lines and
     * notifications and passes it to upsertOrder, which writes it in the background. An id already
     * in memory has its lines merged into the existing order instead.
     */
    public void fakeOrders(){
        for (int i=0; i<orderFakeGuids.length; i++) {
            String orderFakeName = String.valueOf((int)(Math.random() * 100));

            Hsc__ScreenOrderHeader orderFake = new Hsc__ScreenOrderHeader();
            orderFake.setCoverCount(i);
            orderFake.setSaleId(orderFakeGuids[i]);
            orderFake.setDescription(orderFakeName);
            orderFake.setOrderTicks(System.currentTimeMillis());
            orderFake.setOrderId(String.valueOf(ThreadLocalRandom.current().nextInt(1, 3 + 1)));

            fakeOrderLines(orderFake);
            fakeOrderNotifications(orderFake);

            upsertOrder(orderFake);
        }
    }

    /**
     * Adds one line per linesFake entry, giving every order the same saleLineIds, quantities 1 to
     * 10 by index and state 1. Index 0 gets a long description, index 2 has no seller device and
     * index 3 no seller name. The lines are then sorted and headers built, so the order already
     * has headers when stored.
     */
    private void fakeOrderLines(Hsc__ScreenOrderHeader header){
        final int size = linesFake.size();

        Random random = new Random();
        for (int i = 0; i < size; i++) {
            Hsc__ScreenOrderLine orderLine = new Hsc__ScreenOrderLine();
            orderLine.setSaleLineId(linesFake.get(i).orderId);
            orderLine.setOrder(linesFake.get(i).order);
            if (i==0)
                orderLine.setDescription("Plato con tantas cosas que su descripción ocupa más de lo que debería y no cabe");
            else
                orderLine.setDescription(String.format("Plato número %s", i));
            orderLine.setProductId(i);
            orderLine.setUnits(i+1);
            orderLine.setState(1);
            orderLine.setOrderTicks(System.currentTimeMillis());

            if (i!=2)
                orderLine.setSellerDevice("Device " + i);
            if (i!=3)
                orderLine.setSellerName("Seller " + i);

            // The bound random.nextInt(3) is drawn anew at each check, so the loop stops at the
            // first check whose draw is not above k, giving at most two modifiers.
            for (int k=0; k<random.nextInt(3); k++) {
                Hsc__ScreenOrderLineModifier modifier = new Hsc__ScreenOrderLineModifier();
                modifier.setModifierId(random.nextInt(100));
                modifier.setDescription("Modificador " + modifier.getModifierId());

                // About 60% of modifiers get type 4 and a comment description instead.
                if (random.nextInt(100)<60) {
                    modifier.setModifierType(4);
                    modifier.setDescription("Comment " + modifier.getModifierId());
                }

                orderLine.getModifiers().add(modifier);
            }

            header.getLines().add(orderLine);
        }

        header.getLines().sort(Comparator.comparingInt(Hsc__ScreenOrderLine::getOrder));
        calculateOrderLineHeaders(header);
    }

    /**
     * Adds zero or one notification of a random type, described by the type name and a number from
     * 100 to 999.
     */
    private void fakeOrderNotifications(Hsc__ScreenOrderHeader header){
        OrderNotificationType[] values = OrderNotificationType.values();
        Random rand = new Random();

        int count = rand.nextInt(2);
        for (int i=0; i< count; i++){
            OrderNotificationType orderNotificationType = values[rand.nextInt(values.length)];
            String description = orderNotificationType.name() + " #" + (100 + rand.nextInt(900));
            OrderNotification notification = new OrderNotification(orderNotificationType, description, rand.nextInt(20), rand.nextInt(20));
            header.getOrderNotificationList().add(notification);
        }
    }

    /**
     * States 4, 5 and 6 take a line off the screen: setOrderLineState removes lines reaching them,
     * and header placement skips lines already in them.
     */
    private boolean hasToRemoveState(int state){
        return state == 4 || state == 5 || state == 6;
    }
}
