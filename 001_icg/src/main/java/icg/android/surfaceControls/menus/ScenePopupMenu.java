/*
 * Shows a scrollable popup menu of plain items and collapsible groups over a black nine-patch
 * chosen by arrow direction. Adding items, resizing, swapping the template or collapsing a group
 * re-runs the layout. The layout stacks visible entries from the top margin using heights from the
 * item template and hands the overflow to a TouchManager as the vertical scroll range. Touch
 * events go to that manager, which calls back to identify the item under the finger, to report
 * scrolling and to report clicks. Clicks toggle groups or notify the listener with the item id.
 */
package icg.android.surfaceControls.menus;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.android.surfaceControls.base.SceneControl;
import icg.android.surfaceControls.menus.SceneMenuItem.ControlType;
import icg.android.surfaceControls.menus.SceneMenuItem.ItemType;
import icg.android.surfaceControls.touch.ITouchable;
import icg.android.surfaceControls.touch.OnTouchManagerListener;
import icg.android.surfaceControls.touch.TouchInfo;
import icg.android.surfaceControls.touch.TouchManager;

import java.util.ArrayList;
import java.util.List;

public class ScenePopupMenu extends SceneControl implements OnTouchManagerListener, ITouchable {
	public enum ArrowDirection {
		left, right, none
	}
	private IMenuItemTemplate template;
	private NinePatchDrawable popup;
	private int leftMargin, topMargin, rightMargin, bottomMargin; 
	private Rect windowRect;
	private int currentScrollX;
	private int currentScrollY;
	private List<SceneMenuItem> items;
	private OnSceneMenuListener listener;
	/**
	 * When true, choosing a plain item hides the menu right after the listener is notified.
	 */
	public boolean hideOnItemSelection = true;
	private TouchManager touchManager;
	
	public ScenePopupMenu(){
		this.popup = ImageLibrary.INSTANCE.getNinePatch(R.drawable.popup_black_left);
		this.leftMargin = 0;
		this.topMargin = 0;
		this.rightMargin = 0;
		this.bottomMargin = 0;
		this.windowRect = new Rect();
		this.currentScrollX = 0;
		this.currentScrollY = 0;

		touchManager = new TouchManager();
		touchManager.setOnTouchManagerListener(this);
		
		items = new ArrayList<>();
		template = new SideMenuItemTemplate();
		setMargins(ScreenHelper.getScaled(20), ScreenHelper.getScaled(20), ScreenHelper.getScaled(20), ScreenHelper.getScaled(20));
	}

	@Override
	public void setSize(int width, int height){
		super.setSize(width, height);
		// Item width depends on the control width, so every resize lays the items out again.
		calculateItemsBounds();
	}
	
	public void setOnSceneMenuListener(OnSceneMenuListener listener){
		this.listener = listener;
	}
	
	public void setArrowDirection(ArrowDirection direction){
		switch(direction){
		case left:
			this.popup = ImageLibrary.INSTANCE.getNinePatch(R.drawable.popup_black_left);
			break;
		case right:
			this.popup = ImageLibrary.INSTANCE.getNinePatch(R.drawable.popup_black_right);
			break;
		case none:
			this.popup = ImageLibrary.INSTANCE.getNinePatch(R.drawable.popup_black);
			break;		
		}
	}
	
	/**
	 * Margins take effect only at the next layout, which a resize, template change, addition or
	 * collapse triggers.
	 */
	public void setMargins(int leftMargin, int topMargin, int rightMargin, int bottomMargin){
		this.leftMargin = leftMargin;
		this.topMargin = topMargin;
		this.rightMargin = rightMargin;
		this.bottomMargin = bottomMargin;
	}
	
	public void setTemplate(IMenuItemTemplate template){
		this.template = template;
		calculateItemsBounds();
	}
	
	/**
	 * The scroll range is left as it was until the next layout.
	 */
	public void clear(){
		items.clear();		
	}

	public void addGroup(int id, String caption, Bitmap icon){
		SceneMenuGroup group = new SceneMenuGroup();
		group.setParent(this);
		group.setItemType(ItemType.group);
		group.setId(id);
		group.setCaption(caption);
		group.setImage(icon);
		items.add(group);
		calculateItemsBounds();
	}
	
	public void addItem(int id, String caption, Bitmap icon){	
		SceneMenuItem menuItem = new SceneMenuItem();
		menuItem.setParent(this);
		menuItem.setItemType(ItemType.item);
		menuItem.setControlType(ControlType.label);
		menuItem.setId(id);	
		menuItem.setCaption(caption);
		menuItem.setImage(icon);			
		items.add(menuItem);
		calculateItemsBounds();
	}
	
	/**
	 * idParent must name a group; if no item has that id, the new item is dropped, yet the layout
	 * still runs.
	 */
	public void addItem(int idParent, int id, String caption, Bitmap icon){
		SceneMenuItem menuItem; 
		SceneMenuGroup group = (SceneMenuGroup) getItemById(idParent);
		
		if (group != null){
			menuItem = new SceneMenuItem();
			menuItem.setParent(this);
			menuItem.setItemType(ItemType.item);
			menuItem.setId(id);
			menuItem.setCaption(caption);
			menuItem.setImage(icon);
			group.getChildren().add(menuItem);			
		}
		calculateItemsBounds();
	}
	
	/**
	 * Searches top-level entries and one level of group children in list order, so with duplicate
	 * ids the first match wins, and a group is checked before its own children.
	 */
	private SceneMenuItem getItemById(int id){
		for(SceneMenuItem item : items){
			if(item.getItemType() == ItemType.group){
				SceneMenuGroup group = (SceneMenuGroup)item;
				if(group.getId() == id)
					return item;
				else{
					for(SceneMenuItem subitem : group.getChildren()){
						if(subitem.getId() == id)
							return subitem;
					}
				}
			}
			else{
				if(item.getId() == id)
					return item;
			}
		}
		
		return null;
	}

	private void calculateItemsBounds(){
		// With no template or no width yet, layout is skipped until the next resize or template
		// change.
		if(template == null || getWidth() <= 0)
			return;
		
		int top = topMargin, left = leftMargin, itemHeight, itemWidth;
		// The width minus both margins: width 300 with 20 on each side gives 260.
		itemWidth = getWidth() - leftMargin - rightMargin;
		for (SceneMenuItem item : items) {
			itemHeight = template.getItemHeight(item);
			// Every top-level entry's height is requested, but only visible ones take up space.
			if (item.isVisible){
				item.setBounds(left, top, itemWidth, itemHeight);
				top += itemHeight;
			}
			
			// A group's children are placed directly below it, so hiding them closes the gap.
			if(item.getItemType() == ItemType.group)
				for(SceneMenuItem subItem : ((SceneMenuGroup)item).getChildren()){
					if (subItem.isVisible){
						itemHeight = template.getItemHeight(subItem);
						subItem.setBounds(left, top, itemWidth, itemHeight);
						top += itemHeight;
					}
				}
		}
		// This is how far the content extends beyond the inner visible area, never negative.
		// Content ending at 520 in a 400-high menu with 20 margins gives 520 - 380 = 140.
		int scrollRange = Math.max(0, top - (getHeight() - bottomMargin));
		touchManager.setVerticalScroll(true, scrollRange);
	}
	
	@Override
	protected void draw(Canvas canvas) {
		windowRect.set(getBounds());
		canvas.save();
		// Clipping to the bounds hides items scrolled outside the popup, and restore undoes the
		// clip after drawing.
		canvas.clipRect(windowRect);
		
		popup.setBounds(getBounds());
		popup.draw(canvas);
		// Top-level entries go to the template whatever their visibility, while sub-items are
		// drawn only when visible.
		for(SceneMenuItem item : items){
			template.draw(canvas, currentScrollX, currentScrollY, item, false);
			if(item.getItemType() == ItemType.group)
				for(SceneMenuItem subItem : ((SceneMenuGroup)item).getChildren())
					if(subItem.isVisible)
						template.draw(canvas, currentScrollX, currentScrollY, subItem, false);						
		}
		canvas.restore();
	}

	@Override
	protected void touchDown(int x, int y) {
		touchManager.touchDown(x, y);
	}

	@Override
	protected void touchMove(int x, int y) {
		touchManager.touchMove(x, y);
	}

	@Override
	protected void touchUp(int x, int y) {
		touchManager.touchUp(x, y);
		// Touch flags are cleared once the gesture ends, so no item stays marked as touched.
		clearTouchStateOfItems();
	}

	@Override
	protected void touchCancel(int x, int y) {
		touchManager.touchCancel(x, y);
	}

	@Override
	public boolean isTouched() {
		return touchManager.isTouched();
	}

	private void clearTouchStateOfItems(){
		for(SceneMenuItem item : items){
			item.isTouched = false;
			if(item.getItemType() == ItemType.group)
				for(SceneMenuItem subItem : ((SceneMenuGroup)item).getChildren())
					subItem.isTouched = false;						
		}
	}

	@Override
	public void onScrollChanged(int deltaX, int deltaY) {
		// These values are stored as the current offsets that drawing uses and that hit-testing
		// subtracts.
		currentScrollY = deltaY;
		currentScrollX = deltaX;
		invalidate();
	}
	
	@Override
	public void onItemClick(Object dataItem, int positionClicked){
		SceneMenuItem item = (SceneMenuItem)dataItem;
		
		// Disabled or hidden entries ignore clicks; a group click flips its collapsed state
		// instead of notifying the listener.
		if (item.isEnabled && item.isVisible){
			if (item.getItemType() == ItemType.group)
				if (item.isCollapsed)
					collapseGroup((SceneMenuGroup)item, false);
				else
					collapseGroup((SceneMenuGroup)item, true);
			else{
				sendItemSelected(item.getId());
				if (hideOnItemSelection)
					setVisible(false);
			}
		}
	}
	
	public void collapseGroup(SceneMenuGroup group, boolean collapsed){
		group.isCollapsed = collapsed;
		
		// Hiding children changes the content height, so the layout runs again to update item
		// bounds and the scroll range.
		for (SceneMenuItem item : group.getChildren())
			item.isVisible = !collapsed;
		
		calculateItemsBounds();
		invalidate();
	}

	@Override
	public void onDragChanged(int xDelta, int yDelta) {
		// Not implemented
	}

	@Override
	public void onIdentifyItem(TouchInfo touchInfo) {
		// Only a press inside the popup starts a search, and the press point minus the scroll
		// offset is tested, so y 300 with offset -100 tests 400. Top-level entries match without
		// visibility or enabled checks, while sub-items need both, and a later match overwrites an
		// earlier one.
		if(getBounds().contains(touchInfo.xDown, touchInfo.yDown)){
			touchInfo.touchedItem = null;
			
			for(SceneMenuItem item : items){
				if(item.contains(touchInfo.xDown - currentScrollX, touchInfo.yDown - currentScrollY)){
					item.isTouched = true;
					touchInfo.touchedItem = item;				
				}
				else
					item.isTouched = false;
				
				if(item.getItemType() == ItemType.group)
					for(SceneMenuItem subItem : ((SceneMenuGroup)item).getChildren())
						if(subItem.isVisible && subItem.isEnabled && subItem.contains(touchInfo.xDown - currentScrollX, touchInfo.yDown - currentScrollY)){
							subItem.isTouched = true;
							touchInfo.touchedItem = subItem;				
						}
						else
							subItem.isTouched = false;						
			}
		}
		
		invalidate();
	}
	
	@Override
	public void onTouchEnd(TouchInfo touchInfo) {		
		invalidate();
	}
	
	/**
	 * An unknown id is ignored.
	 */
	public void setItemEnabled(int id, boolean enabled){
		SceneMenuItem item = getItemById(id);
		
		if (item != null)
			item.isEnabled = enabled;
	}
	
	@Override
	protected boolean isInAnimation(){
		return super.isInAnimation() || touchManager.isInAnimation();
	}

	/**
	 * While the touch manager animates, each frame advances it and repaints the whole control.
	 */
	@Override
	protected Rect updateAnimation(){
		Rect invalidRect = super.updateAnimation();
		
		touchManager.updateAnimation();
		invalidate();
		
		return invalidRect;
	}

	/**
	 * Without a listener, the selection is dropped.
	 */
	private void sendItemSelected(int itemId){
		if (listener != null)
			listener.onMenuItemSelected(this, itemId);
	}
	
	@Override
	public TouchInfo getTouchInfo() {
		return touchManager.getTouchInfo();
	}
}
