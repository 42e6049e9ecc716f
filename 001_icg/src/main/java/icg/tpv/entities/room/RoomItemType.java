package icg.tpv.entities.room;

/**
 * Room element types: 6 is a bar, which opens without asking for covers; 51 and above are
 * decorations (kitchen, walls, plants) that hold no sales.
 */
public class RoomItemType {
	public static final int BAR = 6;
	public static final int FIRST_ORNAMENT = 51;

	public static boolean isBar(int type) { return type == BAR; }
	public static boolean isOrnament(int type) { return type >= FIRST_ORNAMENT; }
}
