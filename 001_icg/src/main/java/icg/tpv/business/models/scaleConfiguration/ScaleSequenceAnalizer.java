/*
 * Infers a ScaleSequenceDefinition from one sample frame captured from a scale. analyze walks the
 * ScaleSequence items once through a five-state machine, sorting each byte into start bytes,
 * integer part, decimal part, unit bytes or end bytes with four byte-class predicates. It then
 * turns those groups into the start and end byte arrays, the inclusive weight and unit position
 * ranges, the decimal digit count and the separator byte. The groups are instance fields that
 * analyze clears first, so one instance can analyze successive samples. Request sequence and flag
 * bytes are not inferred and keep their defaults.
 */
package icg.tpv.business.models.scaleConfiguration;

import java.util.ArrayList;
import java.util.Iterator;

public class ScaleSequenceAnalizer {

    /**
     * States only move forward; the start state can only be left on a numeric, space or separator
     * byte, and once in endSequence every remaining byte stays there.
     */
    private enum DecodeState {
        startSequence,
        integerUnits,
        decimalUnits,
        measure,
        endSequence;
    }

    private ArrayList<ScaleSequenceItem> startSequence = new ArrayList<ScaleSequenceItem>();
    private ArrayList<ScaleSequenceItem> integerUnits = new ArrayList<ScaleSequenceItem>();
    private ArrayList<ScaleSequenceItem> decimalUnits = new ArrayList<ScaleSequenceItem>();
    private ArrayList<ScaleSequenceItem> measure = new ArrayList<ScaleSequenceItem>();
    private ArrayList<ScaleSequenceItem> endSequence = new ArrayList<ScaleSequenceItem>();

    /**
     * Only one separator is ever stored, because a second one met in the decimal state goes to the
     * end bytes; it joins no list, and its position anchors the weight range when there are no
     * integer digits.
     */
    private ScaleSequenceItem decimalSeparator;

    public ScaleSequenceAnalizer() {

    }

    /**
     * Example: positions 0-1 pass none of the predicates, 2-3 are numeric, 4 is a separator, 5-7
     * are numeric, 8-9 pass isMeasureChar and 10 is neither a measure byte nor a space. The result
     * has 2 start bytes, weight range 2..7, decimalDigitsCount 3, the separator byte from position
     * 4, measure range 8..9 and 1 end byte.
     */
    public ScaleSequenceDefinition analyze(ScaleSequence scaleSequence) {
        DecodeState decodeState = DecodeState.startSequence;

        startSequence.clear();
        this.endSequence.clear();
        integerUnits.clear();
        decimalUnits.clear();
        measure.clear();
        decimalSeparator = null;

        for (ScaleSequenceItem scaleItem : scaleSequence) {
            switch (decodeState) {
                case startSequence:
                    // A leading space starts the integer part just as a numeric byte does, so
                    // padding before the number lands in the weight range rather than in the start
                    // bytes.
                    if(isNumericChar(scaleItem) || isDecimalSeparator(scaleItem) || isSpace(scaleItem)){
                        if(isNumericChar(scaleItem) || isSpace(scaleItem)){
                            decodeState = DecodeState.integerUnits;
                            integerUnits.add(scaleItem);
                        }
                        else{
                            if(isDecimalSeparator(scaleItem)){
                                decodeState = DecodeState.decimalUnits;
                                decimalSeparator = scaleItem;
                                // continue only skips the break; the separator is remembered on
                                // its own.
                                continue;
                            }
                        }
                    }
                    else{
                        // Every other byte, including those isMeasureChar accepts, is taken as
                        // header while no number has begun.
                        this.startSequence.add(scaleItem);
                    }

                    break;
                case integerUnits:
                    if (isNumericChar(scaleItem) || isSpace(scaleItem)) {
                        integerUnits.add(scaleItem);
                    }
                    else {
                        if (isDecimalSeparator(scaleItem)) {
                            decodeState = DecodeState.decimalUnits;
                            decimalSeparator = scaleItem;
                            continue;
                        }
                        else {
                            if (isMeasureChar(scaleItem)) {
                                decodeState = DecodeState.measure;
                                measure.add(scaleItem);
                            }
                            else {
                                // A byte of no known class ends the number directly, and the unit
                                // range stays empty.
                                decodeState = DecodeState.endSequence;
                                this.endSequence.add(scaleItem);
                            }
                        }
                    }

                    break;
                case decimalUnits:
                    // Only numeric bytes count as decimals; skipped spaces keep the state, so a
                    // numeric byte after them still joins the decimal part.
                    if (isNumericChar(scaleItem)) {
                        decimalUnits.add(scaleItem);
                    }
                    else {
                        if (isMeasureChar(scaleItem)) {
                            decodeState = DecodeState.measure;
                            measure.add(scaleItem);
                        }
                        else {
                            if(isSpace(scaleItem)){
                                // spaces between decimals and measure are skipped
                            }
                            else {
                                decodeState = DecodeState.endSequence;
                                this.endSequence.add(scaleItem);
                            }
                        }
                    }

                    break;
                case measure:
                    // Spaces inside or after the unit widen the measure range; the parser's
                    // parseMeasure drops them again.
                    if (isMeasureChar(scaleItem) || isSpace(scaleItem)) {
                        measure.add(scaleItem);
                    }
                    else {
                        decodeState = DecodeState.endSequence;
                        this.endSequence.add(scaleItem);
                    }
                    break;
                case endSequence:
                    this.endSequence.add(scaleItem);
                    break;
                default:
                    break;
            }
        }

        ScaleSequenceDefinition scaleDefinition = new ScaleSequenceDefinition();

        // Empty groups leave startSequence and endSequence null, which the parser's start and end
        // checks treat as nothing to check.
        if(this.startSequence.size() > 0){
            scaleDefinition.startSequence = new byte[this.startSequence.size()];

            for (int i=0; i<this.startSequence.size(); i++){
                scaleDefinition.startSequence[i] = this.startSequence.get(i).value;
            }
        }

        if(this.endSequence.size() > 0){
            scaleDefinition.endSequence = new byte[this.endSequence.size()];

            for (int i=0; i<this.endSequence.size(); i++){
                scaleDefinition.endSequence[i] = this.endSequence.get(i).value;
            }
        }

        // The bounds are the smallest and largest item positions, so the range is inclusive.
        if(this.integerUnits.size() > 0){
            scaleDefinition.weightStartPosition = this.integerUnits.get(0).position;
            scaleDefinition.weightEndPosition = this.integerUnits.get(0).position;

            for (ScaleSequenceItem scaleItem : this.integerUnits) {
                if(scaleDefinition.weightStartPosition > scaleItem.position)
                    scaleDefinition.weightStartPosition = scaleItem.position;

                if(scaleDefinition.weightEndPosition < scaleItem.position)
                    scaleDefinition.weightEndPosition = scaleItem.position;
            }
        }

        // With no integer digits, the weight range begins at the decimal separator.
        if(this.decimalUnits.size() > 0){
            if(this.integerUnits.size() == 0){
                scaleDefinition.weightStartPosition = decimalSeparator.position;
                scaleDefinition.weightEndPosition = decimalSeparator.position;
            }

            for (ScaleSequenceItem scaleItem : this.decimalUnits) {
                if(scaleDefinition.weightStartPosition > scaleItem.position)
                    scaleDefinition.weightStartPosition = scaleItem.position;

                if(scaleDefinition.weightEndPosition < scaleItem.position)
                    scaleDefinition.weightEndPosition = scaleItem.position;
            }

            // Counts decimal items only, so spaces skipped before the unit add nothing.
            scaleDefinition.decimalDigitsCount = this.decimalUnits.size();
        }
        else{
            // Also taken when a separator is seen with no numeric byte after it, giving
            // hasDecimalSeparator true with a count of 3.
            scaleDefinition.decimalDigitsCount = 3; /// Default value
        }

        // Replaces the default true; a frame without a separator therefore gets false and count 3,
        // so the parser turns "1234" into 1.234.
        scaleDefinition.hasDecimalSeparator = decimalSeparator != null ? true : false;

        if(scaleDefinition.hasDecimalSeparator)
            scaleDefinition.decimalSeparatorChar = decimalSeparator.value;

        scaleDefinition.hasMeasureUnits = this.measure.size() > 0 ? true : false;

        if(scaleDefinition.hasMeasureUnits){
            scaleDefinition.measureStartPosition = this.measure.get(0).position;
            scaleDefinition.measureEndPosition = this.measure.get(0).position;

            for (ScaleSequenceItem scaleItem : this.measure) {
                if(scaleDefinition.measureStartPosition > scaleItem.position)
                    scaleDefinition.measureStartPosition = scaleItem.position;

                if(scaleDefinition.measureEndPosition < scaleItem.position)
                    scaleDefinition.measureEndPosition = scaleItem.position;
            }
        }

        return scaleDefinition;
    }

    private boolean isDecimalSeparator(ScaleSequenceItem scaleItem) {
        return scaleItem.value == 46 || scaleItem.value == 44 ? true : false;
    }

    private boolean isSpace(ScaleSequenceItem scaleItem) {
        return scaleItem.value == 32 ? true : false;
    }

    private boolean isMeasureChar(ScaleSequenceItem scaleItem) {
        return scaleItem.value == 107 || scaleItem.value == 103 || scaleItem.value == 75 || scaleItem.value == 71 ||
                scaleItem.value == 108 || scaleItem.value == 98 || scaleItem.value == 76 || scaleItem.value == 66 ? true : false;
    }

    private boolean isNumericChar(ScaleSequenceItem scaleItem) {
        return scaleItem.value >= 48 && scaleItem.value <= 57 || scaleItem.value == 45 ? true : false;
    }
}
