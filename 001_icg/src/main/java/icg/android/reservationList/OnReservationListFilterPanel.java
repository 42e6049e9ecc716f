package icg.android.reservationList;

/** What the reservation filter panel asks: to edit or clear each filter, or to open the states or sources popup. */
public interface OnReservationListFilterPanel {
    void clearShiftFilter();
    void editShiftFilter();
    void clearLocatorFilter();
    void editLocatorFilter();
    void clearNameFilter();
    void editNameFilter();
    void clearPhoneFilter();
    void editPhoneFilter();
    void clearEmailFilter();
    void editEmailFilter();
    /** target 100 is the minimum pax, 101 the maximum. */
    void clearPaxFilter(int target);
    void editPaxFilter(int target);
    void clearRoomFilter();
    void editRoomFilter();
    void showStatePopup();
    void showSourcePopup();
}
