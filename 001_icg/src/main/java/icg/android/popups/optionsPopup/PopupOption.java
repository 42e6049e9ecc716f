package icg.android.popups.optionsPopup;

/** One option of an options popup: its id, caption and the data handed back when it is chosen. */
public class PopupOption {
    private final OptionsPopup.Mode mode;
    private int id;
    private String caption;
    private Object dataContext;

    public PopupOption(OptionsPopup.Mode mode) {
        this.mode = mode;
    }

    public OptionsPopup.Mode getMode() { return mode; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getCaption() { return caption; }
    public void setCaption(String caption) { this.caption = caption; }
    public Object getDataContext() { return dataContext; }
    public void setDataContext(Object dataContext) { this.dataContext = dataContext; }
}
