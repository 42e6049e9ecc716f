package icg.tpv.sync.model;

/** Progress of an import: the step reached out of the steps in all, and what is being done. */
public class ProgressMonitor {

    private int currentStep;
    private int maxStep;
    private String message = "";

    public synchronized void incProgress(int steps) {
        currentStep = Math.min(maxStep, currentStep + steps);
    }

    public synchronized int getCurrentStep() {
        return currentStep;
    }

    public synchronized void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
    }

    public synchronized int getMaxStep() {
        return maxStep;
    }

    public synchronized void setMaxStep(int maxStep) {
        this.maxStep = maxStep;
    }

    public synchronized String getMessage() {
        return message;
    }

    public synchronized void setMessage(String message) {
        this.message = message;
    }
}
