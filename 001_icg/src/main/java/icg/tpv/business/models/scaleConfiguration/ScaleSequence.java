/*
 * Wraps a raw frame as a list of ScaleSequenceItem, one per byte in order, each holding its index,
 * its value and that value as one-character text, for ScaleSequenceAnalizer to walk.
 */
package icg.tpv.business.models.scaleConfiguration;

import java.util.ArrayList;

public class ScaleSequence extends ArrayList<ScaleSequenceItem> {

    private static final long serialVersionUID = -2453777373260064598L;
    public byte[] sequence;

    public ScaleSequence(byte[] sequence){
        this.sequence = sequence;

        this.clear();

        for (int i = 0; i < this.sequence.length; i++) {
            ScaleSequenceItem item = new ScaleSequenceItem();

            item.position = i;
            item.value = this.sequence[i];
            item.valueAsString = Character.toString ((char) item.value);

            this.add(item);
        }
    }
}
