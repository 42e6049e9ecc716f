package es.lorlavan.paysys.PUP;

/** Start and end (both included) of a fixed-position field in a PUP body. */
class PupFieldSpan {
    private int start;
    private int end;

    PupFieldSpan(int start, int end) { this.start = start; this.end = end; }

    int getStart() { return start; }

    int getEnd() { return end; }

    /** Moves to the next field, of the given width. */
    void advance(int width) {
        start = end + 1;
        end = start + width - 1;
    }
}
