package icg.tpv.entities.room;

public class RoomElementHioPayInfo {
}
