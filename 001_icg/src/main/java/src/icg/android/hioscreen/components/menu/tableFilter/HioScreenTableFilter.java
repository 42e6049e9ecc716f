package src.icg.android.hioscreen.components.menu.tableFilter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import icg.android.start.R;
import icg.android.start.databinding.HioscreenTableFilterBinding;
import icg.android.utils.ViewUtils;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;

import java.util.Objects;

import java.util.List;

/**
 * Componente para filtrar mesas/órdenes en el menú principal
 */
public class HioScreenTableFilter extends RelativeLayout {

    private HioscreenTableFilterBinding layout;
    /**
     * Starts as a no-op and setListener never stores null, so the search button can always call
     * it.
     */
    private OnHioScreenMenuFilterListener listener = new OnHioScreenMenuFilterListener() {};
    private MenuTablesAdapter adapter;

    public HioScreenTableFilter(Context context) {
        super(context);
        init();
    }

    public HioScreenTableFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HioScreenTableFilter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inicializa el componente con los estilos específicos de esta sección
     */
    public void init(){
        // Inflamos la interfaz gráfica
        layout = HioscreenTableFilterBinding.inflate(LayoutInflater.from(getContext()), this, true);

        // Configuramos el botón de búsqueda
        layout.filterButton.setListener(customImageButton -> listener.onHioScreenMenuSearchPressed());
        ViewUtils.setViewWidth(layout.filterButton, 65);

        // Configuramos los márgenes del separador
        ViewUtils.setViewMargins(layout.separator, -7, 0, 7, 0);

        // Creamos el adaptador de la lista recycler view que muestra los botones con los pedidos abiertos (mesas)
        adapter = new MenuTablesAdapter();
        // The order buttons scroll horizontally next to the search button.
        layout.tablesFilter.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        layout.tablesFilter.setHorizontalFadingEdgeEnabled(true);
        layout.tablesFilter.setItemSeparation(7, 0);
        layout.tablesFilter.setAdapter(adapter);
        RecyclerView.ItemAnimator animator = layout.tablesFilter.getItemAnimator();
        // Change animations are turned off so that notifyItemChanged from updateOrder rebinds the
        // button in place instead of cross-fading it.
        if (animator instanceof DefaultItemAnimator) {
            ((DefaultItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }

    /**
     * Asigna los pedidos para mostrarlos como botones en la lista recycler view de pedidos
     */
    public void setOrders(List<Hsc__ScreenOrderHeader> orderList) {
        adapter.setItems(orderList);
    }

    //region LISTENERS

    /**
     * Asigna un listener a los botones con las mesas/pedidos
     */
    public void setItemsListener(OnHioScreenMenuTablesListener listener) {
        adapter.setListener(listener);
    }

    /**
     * Asigna el listener a este componente
     */
    public void setListener(OnHioScreenMenuFilterListener listener) {
        this.listener = Objects.requireNonNullElse(listener, new OnHioScreenMenuFilterListener() {});
    }

    /**
     * Interfaz que define las funciones del listener de este componente
     */
    public interface OnHioScreenMenuFilterListener {
        default void onHioScreenMenuSearchPressed() {}
    }
    //endregion

    public void updateFilterButtonIcon(boolean showFilterList) {
        // The close icon is shown while the filter list is open, and the magnifier icon otherwise.
        layout.filterButton.setImage(showFilterList ? R.drawable.ic_close : R.drawable.lupa, 30, 30);
    }

    /**
     * Replaces the first stored order whose sale id matches and rebinds only that position. An
     * order with no match is ignored. Stored orders need non-null sale ids, and the argument must
     * not be null.
     */
    public void updateOrder(Hsc__ScreenOrderHeader updatedOrder) {
        List<Hsc__ScreenOrderHeader> orders = adapter.getItems();
        for (int i = 0; i < orders.size(); i++) {
            Hsc__ScreenOrderHeader order = orders.get(i);
            if (order.getSaleId().equals(updatedOrder.getSaleId())) {
                orders.set(i, updatedOrder);
                adapter.notifyItemChanged(i);
                return;
            }
        }
    }
}
