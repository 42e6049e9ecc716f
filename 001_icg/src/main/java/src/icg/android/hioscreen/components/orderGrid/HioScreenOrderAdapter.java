package src.icg.android.hioscreen.components.orderGrid;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import icg.android.controls.recyclerview.BaseAdapter;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.android.hioScreen.classes.OrderEditionResult;
import icg.android.start.databinding.HioscreenOrderAdapterBinding;
import icg.android.utils.ViewUtils;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import src.icg.android.hioscreen.entities.HioScreenOrdersMovement;

/**
 * <h1>HioScreenOrderAdapter</h1>
 * <p>
 * <strong>Clase que gestiona el adaptador de la lista de pedidos HioScreen.</strong>
 * <ul>
 *     <li>Configura la vista de cada Item de la lista.</li>
 *     <li>Añade los listeners necesarios para responder a los eventos personalizados de un pedido.</li>
 * </ul>
 *
 */
public class HioScreenOrderAdapter extends BaseAdapter<Hsc__ScreenOrderHeader> implements OrderItemView.OnOrderItemViewListener {

    private Handler handler;
    private Runnable runnable;
    private boolean isRunningTimer;
    private IConfiguration configuration;
    private OnOrderAdapterListener listener = new OnOrderAdapterListener() {};
    private Set<Integer> selectedProductIds = Collections.emptySet();
    private Set<String> selectedOrderGuids = Collections.emptySet();
    private RecyclerView recyclerView;
    private int orderWidth = 200;
    private final RecyclerView.RecycledViewPool sharedPool;

    public HioScreenOrderAdapter() {
        handler = new Handler(Looper.getMainLooper());
        isRunningTimer = false;
        isDragEnabled = false;
        sharedPool = new RecyclerView.RecycledViewPool();
        // A single pool is handed to every order item this adapter creates. View type 0 keeps up
        // to 20 recycled views.
        sharedPool.setMaxRecycledViews(0, 20);
    }

    @Override
    protected ViewBinding initializeUI(ViewGroup parent) {
        HioscreenOrderAdapterBinding layout = HioscreenOrderAdapterBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        layout.orderItem.initialize(sharedPool);
        // The width is read when a view is created, so setConfiguration must run before views
        // exist. Views created earlier keep their old width.
        ViewUtils.setViewWidth(layout.orderItem, orderWidth);
        // The set is given only when a view is created. Items created earlier keep whatever set
        // they received then.
        layout.orderItem.setSelectedProductIds(selectedProductIds);
        // This runs for every created view, but the isRunningTimer guard means only the first call
        // schedules the timer.
        startOrderTimer();
        return layout;
    }

    @Override
    protected void showItem(ViewBinding viewBinding, Object dataContext, int position, List<Object> payloads) {
        final HioscreenOrderAdapterBinding layout = (HioscreenOrderAdapterBinding) viewBinding;
        layout.getRoot().setTag(layout);

        Hsc__ScreenOrderHeader order = (Hsc__ScreenOrderHeader) dataContext;
        // The selection flag is written onto the order object itself on each bind, based on the
        // current guid set.
        order.setSelected(selectedOrderGuids.contains(order.getSaleId()));
        layout.orderItem.setConfiguration(configuration);
        layout.orderItem.setOrder(order, false);
        layout.orderItem.setListener(this);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Guardo referencia.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Borro referencia.
        this.recyclerView = null;
    }

    public void setConfiguration(IConfiguration configuration) {
        this.configuration = configuration;
        if (configuration != null) {
            // Ancho de la columna.
            orderWidth = configuration.getPosConfiguration().hioScreenOrderWidth;
        }
    }

    public void setSelectedProductIds(Set<Integer> selectedProductIds) {
        this.selectedProductIds = selectedProductIds;
    }

    public void setSelectedOrderGuids(Set<String> selectedOrderGuids) {
        this.selectedOrderGuids = selectedOrderGuids;
    }

    public List<Hsc__ScreenOrderHeader> getSelectedOrders(Set<String> orderGuids) {
        return getItems().stream().filter(order -> orderGuids.contains(order.getSaleId())).collect(Collectors.toList());
    }

    /**
     * Método que refresca un pedido
     *
     * @param updatedOrder Pedido a actualizar
     */
    public void refreshOrder(Hsc__ScreenOrderHeader updatedOrder) {
        if (updatedOrder == null) {
            return;
        }
        // The position is found with indexOf, so a match depends on how the header defines equals.
        // Orders not in the list are ignored.
        int position = getItems().indexOf(updatedOrder);
        if (position != -1) {
            notifyItemChanged(position);
        }
    }

    /**
     * Método que notifica la creación de un pedido para actualizar la Recycler View
     *
     * @param newOrder Pedido creado
     */
    public void notifyNewOrder(Hsc__ScreenOrderHeader newOrder) {
        // The item is appended to the list. The old last item (index size-2 after the add) is
        // rebound too. With only one item there is nothing to rebind.
        list.add(newOrder);
        if (getItems().size() > 1) {
            notifyItemChanged(getItems().size() - 2);
        }
        notifyItemInserted(getItems().size() - 1);

    }

    /**
     * Método que notifica la modificación o eliminación de pedido para actualizar la Recycler View
     *
     * @param orderGuid Identificador del pedido eliminado o modificado
     * @param result Contiene los parámetros con los cambios realizados en el pedido
     */
    public void notifyOrderChanged(String orderGuid, OrderEditionResult result) {
        // Only the first order whose sale id matches is handled. result must be non-null once a
        // match is found. Stored orders need non-null sale ids.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSaleId().equals(orderGuid)) {
                if (result.isOrderRemoved()) {
                    list.remove(i);
                    notifyItemRemoved(i);
                } else {
                    notifyItemChanged(i);
                }
                return;
            }
        }
    }

    /**
     * Método que mueve el pedido en la recyclerview dentro
     * de su recycler según la opción de movimiento enviada
     *
     * @param order   Pedido a mover
     * @param movement Opción de movimiento
     */
    public int moveOrder(Hsc__ScreenOrderHeader order, HioScreenOrdersMovement movement) {
        // The order is expected to be in the list, because indexOf returns -1 otherwise. Moves are
        // clamped to the ends. For example, with 5 items, next from index 4 stays at 4 and
        // previous from 0 stays at 0.
        int previousIndex = getItems().indexOf(order);
        int newPosition;

        switch (movement) {
            case previous: // <-- Movimiento arriba
                newPosition = Math.max(previousIndex - 1, 0);
                break;
            case next: // <-- Movimiento abajo
                newPosition = Math.min(previousIndex + 1, getItemCount() - 1);
                break;
            case first: // <-- Movimiento inicio
                newPosition = 0;
                break;
            case last: // <-- Movimiento final
                newPosition = getItemCount() - 1;
                break;
            default: return -1;
        }

        // Returns whatever moveItem reports for the move.
        return moveItem(previousIndex, newPosition);
    }

    /**
     * Linear search by sale id. Returns -1 when no order matches.
     */
    public int getPositionById(String orderId) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItems().get(i).getSaleId().equals(orderId)) {
                return i;
            }
        }

        return -1;
    }

    //region TEMPORIZADOR

    /**
     * Método que inicia un temporizador
     * para actualizar el tiempo que llevan los pedidos abiertos con el paso del tiempo
     */
    public void startOrderTimer() {
        // Calling this again while the timer runs does nothing, so the runnable is never posted
        // twice.
        if (isRunningTimer) { return;  }
        isRunningTimer = true;
        runnable = new Runnable() {
            @Override
            public void run() {
                updateOrderTime();
                // The runnable reposts itself every 2 seconds on the main looper until
                // stopOrderTimer removes it. While detached, each tick does nothing but still
                // reschedules.
                handler.postDelayed(this, TimeUnit.SECONDS.toMillis(2)); // <-- Temporizador cada 2 segundos
            }
        };
        handler.post(runnable);
    }

    /**
     * Método que detiene el temporizador
     * para actualizar el tiempo que llevan los pedidos abiertos
     */
    public void stopOrderTimer() {
        // Clearing the flag lets a later startOrderTimer create and post a new runnable.
        isRunningTimer = false;
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Método que actualiza el tiempo de los pedidos
     */
    private void updateOrderTime() {
        // Only on-screen items are refreshed. Off-screen items get their time when they are bound
        // again. If the manager is neither grid nor linear, the positions stay at -1 and the
        // method returns.
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return; // No hay RecyclerView o LayoutManager.
        }
        // Obtenemos el LayoutManager.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int firstVisibleItemPosition = RecyclerView.NO_POSITION;
        int lastVisibleItemPosition = RecyclerView.NO_POSITION;

        // Verificamos el tipo de LayoutManager y obtenemos las posiciones.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
            lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        }

        // Verificación de posiciones.
        if (firstVisibleItemPosition == RecyclerView.NO_POSITION || lastVisibleItemPosition == RecyclerView.NO_POSITION) {
            return; // No hay ítems visibles.
        }
        // Iteración sobre elementos visibles utilizando findViewHolderForAdapterPosition.
        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
            // Validación de límites para evitar IndexOutOfBounds.
            if (i < 0 || i >= getItemCount()) {
                continue;
            }
            // A null holder, or a holder of another type, is skipped.
            final RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            if (holder instanceof ViewHolder) {
                final ViewHolder customViewHolder = (ViewHolder) holder;
                if (customViewHolder.layout instanceof HioscreenOrderAdapterBinding) {
                    HioscreenOrderAdapterBinding layout = (HioscreenOrderAdapterBinding) customViewHolder.layout;
                    layout.orderItem.updateElapsedTime();
                }
            }
        }
    }
    //endregion

    //region LISTENERS DE LA VISTA INDIVIDUAL DE CADA ITEM

    /**
     * Método que notifica el click en la cabecera del pedido.
     *
     * @param orderItemView Vista del pedido sobre el cual se interactuó.
     * @param dataContext   Pedido correspondiente.
     */
    @Override
    public void onOrderItemHeaderClicked(OrderItemView orderItemView, Hsc__ScreenOrderHeader dataContext) {
        // Notificamos a través del listener configurado.
        listener.onOrderItemClicked(orderItemView, dataContext);
        
        // Desactivamos el arrastre.
        isDragEnabled = false;
    }

    /**
     * Método que notifica el click de una etiqueta de un pedido
     * @param orderItemView Vista del pedido sobre el cual se interactuó.
     * @param dataContext Pedido correspondiente.
     */
    @Override
    public void onOrderItemHeaderLabelClicked(OrderItemView orderItemView, Hsc__ScreenOrderHeader dataContext) {
        listener.onOrderHeaderLabelClicked(dataContext);
    }

    @Override
    public void onOrderLineClicked(OrderItemView view, Hsc__ScreenOrderLine dataContext) {
        // The sale id comes from the order shown in the view, because the line carries only its
        // own data.
        listener.onOrderLineClicked(view.getDataContext().getSaleId(), dataContext);
    }

    @Override
    public void onOrderLineLongClicked(OrderItemView view, Hsc__ScreenOrderLine dataContext) {
        listener.onOrderLineLongClicked(dataContext);
    }

    /**
     * Pressing the header enables dragging and a cancelled gesture disables it. Returning false
     * leaves the event to the other handlers.
     */
    @Override
    public boolean onHeaderTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isDragEnabled = true;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            isDragEnabled = false;
        }

        // Indicamos que no hemos consumido el evento.
        return false;
    }

    //endregion


    //region Listeners

    /**
     * Pasamos como parámetro el listener con todos los objetos creados
     * en la clase que determinarán el comportamiento de los eventos.
     *
     * @param listener listener que gestiona la lógica que determina el
     *                 comportamiento de los distintos eventos de la lista
     */
    public void setListener(OnOrderAdapterListener listener) {
        // The listener is stored as given.
        this.listener = listener;
    }

    /**
     * Esta interface determina un listener con distintos objetos que gestionan
     * el comportamiento de la interacción con la lista
     */
    public interface OnOrderAdapterListener {

        /**
         * Listener que se lanza al hacer click sobre un pedido
         *
         * @param item pedido sobre el que se realiza el evento
         */
        default void onOrderItemClicked(OrderItemView orderItemView, Hsc__ScreenOrderHeader item) {}

        /**
         * Evento que se lanza al pulsar sobre una de las etiquetas de un pedido
         *
         * @param item Pedido sobre el que se ha realizado la acción.
         */
        default void onOrderHeaderLabelClicked(Hsc__ScreenOrderHeader item) {}

        /**
         * Evento que se lanza al pulsar sobre una línea del pedido
         *
         * @param saleId  Identificador del pedido
         * @param orderLine Línea de pedido sobre la que se ha realizado la acción.
         */
        default void onOrderLineClicked(String saleId, Hsc__ScreenOrderLine orderLine) {}

        /**
         * Evento que se lanza al realizar una pulsación larga sobre una línea del pedido
         *
         * @param orderLine Línea de pedido sobre la que se ha realizado la acción.
         */
        default void onOrderLineLongClicked(Hsc__ScreenOrderLine orderLine) {}
    }

    //endregion
}
