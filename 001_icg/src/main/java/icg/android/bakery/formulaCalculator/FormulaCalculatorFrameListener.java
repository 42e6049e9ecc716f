package icg.android.bakery.formulaCalculator;

/** Told of the commands of the formula calculator's frame. */
public interface FormulaCalculatorFrameListener {
    void onCommand(int command, Object data);
}
