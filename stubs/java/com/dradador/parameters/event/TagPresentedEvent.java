package com.dradador.parameters.event;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): an inventory reporting each tag presented, with its TID bank and its removal when asked. */
public class TagPresentedEvent extends BaseTagEvent {
    private final boolean removeEvent, tidBank;

    private TagPresentedEvent(boolean removeEvent, boolean tidBank) {
        this.removeEvent = removeEvent;
        this.tidBank = tidBank;
    }

    public boolean isRemoveEvent() {
        return removeEvent;
    }

    public boolean isTidBank() {
        return tidBank;
    }

    public static class Builder {
        private boolean removeEvent, tidBank;

        public Builder setRemoveEvent(boolean removeEvent) {
            this.removeEvent = removeEvent;
            return this;
        }

        public Builder setTidBank(boolean tidBank) {
            this.tidBank = tidBank;
            return this;
        }

        public TagPresentedEvent build() {
            return new TagPresentedEvent(removeEvent, tidBank);
        }
    }
}
