package icg.android.controls.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import icg.android.controls.ScreenHelper;

import java.util.Objects;

import java.util.HashSet;
import java.util.Set;

public class CustomRecyclerView extends RecyclerView
{
	private boolean disableDragOnPlace;
	private int movementFlags;
	private KioskScrollView scrollView;
	private DragDropListener dragDropListener;

	public CustomRecyclerView(Context context)
	{
		super(context);
		disableDragOnPlace = false;
		dragDropListener = new DragDropListener() {};

		create();
	}

	public CustomRecyclerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		disableDragOnPlace = false;
		dragDropListener = new DragDropListener() {};

		create();
	}

	protected void create()
	{
		// Touches from several fingers are not split across different items.
		setMotionEventSplittingEnabled(false);
	}

	public void refresh()
	{
		// Does nothing while no adapter is set.
		if(getAdapter() != null)
			getAdapter().notifyDataSetChanged();
	}

	public void setScroll(KioskScrollView scrollView, int orientation)
	{
		this.scrollView = scrollView;
		scrollView.setOrientation(orientation);

		// Each call registers another scroll listener.
		addOnScrollListener(new OnScrollListener()
		{
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
			{
				updateScroll(scrollView, recyclerView, orientation);
			}
		});
		// Posted so the first update runs after the pending layout pass rather than with the
		// values of an unmeasured list.
		post(() -> updateScroll(scrollView, this, orientation));
	}

	public void refreshScroll()
	{
		// Does nothing until setScroll has been called.
		if(scrollView != null)
			post(() -> updateScroll(scrollView, this, scrollView.getOrientation()));
	}

	private void updateScroll(KioskScrollView scrollView, RecyclerView recyclerView, int orientation)
	{
		// orientation 0 is horizontal, anything else vertical
		int range = orientation == 0 ? recyclerView.computeHorizontalScrollRange() : recyclerView.computeVerticalScrollRange();
		int offset = orientation == 0 ? recyclerView.computeHorizontalScrollOffset() : recyclerView.computeVerticalScrollOffset();
		int extent = orientation == 0 ? recyclerView.computeHorizontalScrollExtent() : recyclerView.computeVerticalScrollExtent();

		// Both values are fractions of the total content length; a zero range gives NaN or
		// infinite ratios instead of an exception.
		scrollView.adjustScrollPosition((float)extent / (float)range, (float)offset / (float)range);
	}

	public void disableDragOnPlace(boolean disableDragOnPlace)
	{
		this.disableDragOnPlace = disableDragOnPlace;
	}

	/**
	 * Separation between each item, scaled with {@link ScreenHelper#getScaled(int)}
	 * @param separationHorizontal Separation between items horizontally, use 0 if separation is not needed
	 * @param separationVertical Separation between items vertically, use 0 if separation is not needed
	 */
	public void setItemSeparation(int separationHorizontal, int separationVertical)
	{
		ItemDecoratorConfiguration configuration = new ItemDecoratorConfiguration();
		configuration.setMarginHorizontal(separationHorizontal);
		configuration.setMarginVertical(separationVertical);

		setItemSeparation(configuration);
	}

	public void setItemSeparation(ItemDecoratorConfiguration itemDecoratorConfiguration)
	{
		addItemDecoration(new ItemDecorator(itemDecoratorConfiguration));
	}

	public void enableDragAndDrop(DragDropListener dragDropListener)
	{
		enableDragAndDrop(dragDropListener, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
	}

	/**
	 * Enables drag and drop for all items inside this RecyclerView, using the given implementation of {@link DragDropListener}
	 * @param dragDropListener Implementation of {@link DragDropListener} that will handle drag and drop events
	 * @param directionFlags Direction(s) allowed to move items
	 */
	public void enableDragAndDrop(DragDropListener dragDropListener, int directionFlags)
	{
		// A null listener is replaced by an empty one so the callbacks never need a null check.
		this.dragDropListener = Objects.requireNonNullElse(dragDropListener, new DragDropListener() {});
		// Swipe directions are 0, so items can only be dragged, never swiped.
		movementFlags = ItemTouchHelper.SimpleCallback.makeMovementFlags(directionFlags, 0);

		ItemTouchHelper.Callback itemTouchHelperCallback = new ItemTouchHelper.SimpleCallback(directionFlags, 0)
		{
			private final DragPos dragPos = new DragPos();

			@Override
			public boolean onMove(RecyclerView recyclerView, ViewHolder viewHolder, ViewHolder viewHolder1)
			{
				RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();

				if(adapter instanceof BaseAdapter)
				{
					BaseAdapter<?> baseAdapter = (BaseAdapter<?>) adapter;
					Object sourceItem = baseAdapter.getItem(viewHolder.getAdapterPosition());
					Object targetItem = baseAdapter.getItem(viewHolder1.getAdapterPosition());

					if(canInteractWithItem(sourceItem, targetItem))
					{
						// onMove fires once per item passed during a single drag, so only the
						// first call records the origin while the target is updated every time.
						if(dragPos.from == NO_POSITION)
							dragPos.from = viewHolder.getAdapterPosition();

						dragPos.to = viewHolder1.getAdapterPosition();
						baseAdapter.moveItem(viewHolder.getAdapterPosition(), viewHolder1.getAdapterPosition());

						return true;
					}
				}

				return false;
			}

			@Override
			public void clearView(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder)
			{
				dragDropClearView(recyclerView, viewHolder, dragPos, CustomRecyclerView.this.dragDropListener);
			}

			@Override
			public void onSwiped(ViewHolder viewHolder, int i)
			{
				dragDropOnSwiped(viewHolder, i, dragPos);
			}

			@Override
			public void onSelectedChanged(@Nullable ViewHolder viewHolder, int actionState)
			{
				// Keeps ItemTouchHelper's own selection handling before adding the drag styling.
				super.onSelectedChanged(viewHolder, actionState);
				dragDropOnSelectedChanged(viewHolder, actionState);
			}

			@Override
			public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder)
			{
				RecyclerView.Adapter<?> adapter = getAdapter();

				if(adapter instanceof BaseAdapter)
				{
					Object item = ((BaseAdapter<?>)adapter).getItem(viewHolder.getAdapterPosition());

					// Returning 0 for an item refuses the drag for that item only.
					if(canMoveItem(item))
						return movementFlags;
				}

				return 0;
			}
		};

		new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(this);
	}

	protected void dragDropClearView(RecyclerView recyclerView, ViewHolder viewHolder, DragPos dragPos, DragDropListener dragDropListener)
	{
		viewHolder.itemView.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(100);
		viewHolder.itemView.setElevation(0);

		// After a drop, dragging stays off in a BaseAdapter until its isDragEnabled is turned on
		// again.
		if(disableDragOnPlace)
		{
			RecyclerView.Adapter<?> adapter = getAdapter();

			if(adapter instanceof BaseAdapter)
				((BaseAdapter<?>)adapter).isDragEnabled = false;
		}

		dragDropListener.onItemPlaced();

		// onItemPlaced is reported on every drop, onItemMoved only when the item ended somewhere
		// other than where it started.
		if(dragPos.from != NO_POSITION && dragPos.to != NO_POSITION && dragPos.from != dragPos.to)
			dragDropListener.onItemMoved(dragPos.from, dragPos.to);

		// Reset both positions so the next drag starts with no recorded origin.
		dragPos.to = NO_POSITION;
		dragPos.from = NO_POSITION;
	}

	protected void dragDropOnSwiped(ViewHolder viewHolder, int i, DragPos dragPos)
	{
	}

	protected void dragDropOnSelectedChanged(@Nullable ViewHolder viewHolder, int actionState)
	{
		if(actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null)
		{
			// These lift effects are undone in dragDropClearView, back to alpha 1, scale 1 and
			// elevation 0.
			viewHolder.itemView.animate().alpha(0.7f).scaleX(1.09f).scaleY(1.09f).setDuration(100);
			viewHolder.itemView.setElevation(2);
		}
	}

	/**
	 * Check if a specific item can be moved or not
	 * @param item the item to check
	 * @return true if the item can be moved, false otherwise
	 */
	protected boolean canMoveItem(Object item)
	{
		RecyclerView.Adapter<?> adapter = getAdapter();

		if(adapter instanceof BaseAdapter)
			return ((BaseAdapter<?>)adapter).isDragEnabled;

		return true;
	}

	/**
	 * Check if a specific item can interact with another or not
	 * @param sourceItem source item that is being dragged
	 * @param targetItem target item hovered by the source item
	 * @return true if source item and target item can interact, false otherwise
	 */
	protected boolean canInteractWithItem(Object sourceItem, Object targetItem)
	{
		return true;
	}

	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect)
	{
		// Focus requests through this method are always refused.
		return false;
	}

	/**
	 * Class to configure margin drawing between items
	 */
	public static class ItemDecoratorConfiguration
	{
		private int marginHorizontal;
		private int marginVertical;
		private Drawable drawable;
		private int drawableOffset;
		private Set<Integer> viewTypesWithDivider;

		public ItemDecoratorConfiguration()
		{
			marginHorizontal = 0;
			marginVertical = 0;
			drawable = null;
			drawableOffset = 0;
			viewTypesWithDivider = new HashSet<>();
		}

		public int getMarginHorizontal()
		{
			return marginHorizontal;
		}

		/**
		 * Width for the offset between each item horizontally, scaled with {@link ScreenHelper#getScaled(int)}
		 * @param marginHorizontal Width of the offset or <= 0
		 */
		public void setMarginHorizontal(int marginHorizontal)
		{
			// The value is stored already scaled, so the getter returns scaled pixels.
			this.marginHorizontal = ScreenHelper.getScaled(marginHorizontal);
		}

		public int getMarginVertical()
		{
			return marginVertical;
		}

		/**
		 * Height for the offset between each item vertically, scaled with {@link ScreenHelper#getScaled(int)}
		 * @param marginVertical Height of the offset or <= 0
		 */
		public void setMarginVertical(int marginVertical)
		{
			this.marginVertical = ScreenHelper.getScaled(marginVertical);
		}

		public Drawable getDrawable()
		{
			return drawable;
		}

		/**
		 * Drawable for dividers drawn at the bottom of the items, inside the margin created by {@link #setMarginVertical(int)}
		 * @param drawable Divider drawable, or null for no divider
		 */
		public void setDrawable(Drawable drawable)
		{
			this.drawable = drawable;
		}

		public int getDrawableOffset()
		{
			return drawableOffset;
		}

		/**
		 * Defines separation between the drawable and the left and right borders, scaled with {@link ScreenHelper#getScaled(int)}
		 * @param drawableOffset Offset for the margin of the drawable, or <= 0 for no offset
		 */
		public void setDrawableOffset(int drawableOffset)
		{
			this.drawableOffset = ScreenHelper.getScaled(drawableOffset);
		}

		public Set<Integer> getViewTypesWithDivider()
		{
			// setViewTypesWithDivider accepts null, so an empty set is recreated here.
			if(viewTypesWithDivider == null)
				viewTypesWithDivider = new HashSet<>();

			return viewTypesWithDivider;
		}

		/**
		 * Set the view types that desired dividers between them
		 * @param viewTypes View types that will have drawing dividers, or empty set for all view types (they must return an integer different than 0 with {@link RecyclerView.Adapter#getItemViewType(int)})
		 */
		public void setViewTypesWithDivider(Set<Integer> viewTypes)
		{
			this.viewTypesWithDivider = viewTypes;
		}
	}

	/**
	 * ItemDecoration to allow margin and drawing dividers between items
	 */
	public static class ItemDecorator extends RecyclerView.ItemDecoration
	{
		private final Rect bounds = new Rect();
		private final ItemDecoratorConfiguration decoratorConfiguration;

		public ItemDecorator(ItemDecoratorConfiguration decoratorConfiguration)
		{
			this.decoratorConfiguration = decoratorConfiguration;
		}

		@Override
		public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state)
		{
			int position = parent.getChildAdapterPosition(view);
			RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

			// GridLayoutManager extends LinearLayoutManager, so the grid check must stay first or
			// grids would fall into the linear branch.
			if(layoutManager instanceof GridLayoutManager)
			{
				GridLayoutManager gridLayoutManager = (GridLayoutManager)layoutManager;
				int columns = gridLayoutManager.getSpanCount();
				int itemCount = state.getItemCount();
				boolean isVertical = gridLayoutManager.getOrientation() == RecyclerView.VERTICAL;

				if(isVertical)
				{
					int column = position % columns; // item column

					// spread the horizontal margin between the columns
					outRect.left = decoratorConfiguration.marginHorizontal * column / columns;
					// The horizontal margin is split so every gap gets the full margin, e.g.
					// margin 30 and 3 columns give column 0 left 0/right 20, column 1 10/10,
					// column 2 20/0.
					outRect.right = decoratorConfiguration.marginHorizontal * (columns - 1 - column) / columns;

					// Index of the first item in the last row, e.g. 10 items in 3 columns start it
					// at 9, 9 items start it at 6.
					int lastRowStartIndex = itemCount - (itemCount % columns == 0 ? columns : itemCount % columns);

					if(position < lastRowStartIndex) // no bottom margin for last row
						outRect.bottom = decoratorConfiguration.marginVertical;
				}
				else
				{
					int column = position % columns; // item column
					int row = position / columns; // item row

					outRect.top = decoratorConfiguration.marginVertical * column / columns;
					outRect.bottom = decoratorConfiguration.marginVertical * (columns - 1 - column) / columns;

					// (itemCount + columns - 1) / columns is the number of rows rounded up, e.g. 7
					// items in 3 columns give 3 rows, so rows 0 and 1 get the right margin.
					if(row < (itemCount + columns - 1) / columns - 1) // right margin only if row is not last
						outRect.right = decoratorConfiguration.marginHorizontal;
				}

				// Runs for vertical grids only and sets the bottom margin for every position before
				// the last span-sized group, matching the bottom value set in the branch above.
				if(isVertical && !isLastRow(position, columns, state.getItemCount()))
					outRect.bottom = decoratorConfiguration.marginVertical;
			}
			else if(layoutManager instanceof LinearLayoutManager)
			{
				// Both margins apply whatever the list orientation; the last item gets neither.
				if(decoratorConfiguration.marginHorizontal > 0 && position != state.getItemCount() - 1)
					outRect.right = decoratorConfiguration.marginHorizontal; // last item has no margin

				if(decoratorConfiguration.marginVertical > 0 && position != state.getItemCount() - 1)
					outRect.bottom = decoratorConfiguration.marginVertical;
			}
		}

		@Override
		public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull State state)
		{
			if(decoratorConfiguration.drawable == null)
				return;

			drawVerticalDividers(c, parent);
		}

		private void drawVerticalDividers(Canvas c, RecyclerView parent)
		{
			if(parent == null || parent.getAdapter() == null)
				return;

			// save and restore keep the clip from affecting drawing after the decorations.
			c.save();
			int left;
			int right;

			//noinspection AndroidLintNewApi - NewApi lint fails to handle overrides.
			if(parent.getClipToPadding())
			{
				left = parent.getPaddingLeft();
				right = parent.getWidth() - parent.getPaddingRight();
				// With clipToPadding on, dividers are limited to the area inside the padding.
				c.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
			}
			else
			{
				left = 0;
				right = parent.getWidth();
			}

			if(decoratorConfiguration.drawableOffset > 0)
			{
				left += decoratorConfiguration.drawableOffset;
				right -= decoratorConfiguration.drawableOffset;
			}

			int childCount = parent.getChildCount();
			// The last child never gets a divider; items without an adapter position, and the last
			// adapter item, are skipped below.
			for(int i = 0; i < childCount - 1; i++) // skip last child (no need of dividers at the end)
			{
				View child = parent.getChildAt(i);
				int position = parent.getChildAdapterPosition(child);

				if(position != RecyclerView.NO_POSITION && position != parent.getAdapter().getItemCount() - 1 && shouldShowDivider(parent, position))
				{
					parent.getDecoratedBoundsWithMargins(child, bounds);
					// Adding the translation keeps the divider attached to an item while it is
					// animated or dragged.
					int bottom = bounds.bottom + Math.round(child.getTranslationY());
					// The divider sits at the bottom edge of the decorated bounds, inside the
					// vertical margin, with the drawable's intrinsic height.
					int top = bottom - decoratorConfiguration.drawable.getIntrinsicHeight();
					decoratorConfiguration.drawable.setBounds(left, top, right, bottom);
					decoratorConfiguration.drawable.draw(c);
				}
			}
			c.restore();
		}

		private boolean shouldShowDivider(RecyclerView parent, int position)
		{
			RecyclerView.Adapter<?> adapter = parent.getAdapter();

			if(adapter == null)
				return false;
			else if(decoratorConfiguration.getViewTypesWithDivider().isEmpty())
				return true;

			int itemViewType = adapter.getItemViewType(position);
			int nextItemViewType = adapter.getItemCount() >= position + 1 ? adapter.getItemViewType(position + 1) : 0;

			// no divider between different view types
			if(nextItemViewType != 0 && nextItemViewType != itemViewType)
				return false;

			// Listed types only; an empty set was already handled above as every type.
			return decoratorConfiguration.getViewTypesWithDivider().contains(itemViewType);
		}

		private boolean isLastRow(int position, int columns, int itemCount)
		{
			int lastRowStartIndex = itemCount - (itemCount % columns == 0 ? columns : itemCount % columns);
			return position >= lastRowStartIndex;
		}
	}

	public static class DragPos
	{
		/**
		 * NO_POSITION means no drag has moved an item yet.
		 */
		int from = NO_POSITION;
		int to = NO_POSITION;
	}
}
