package es.lorlavan.paysys.Operative.DTO;

public class RedCLSChangePassData {
    private String context;
    private String newPass;
    private String oldPass;
    private String user;

    public String getContext() { return context; }
    public void setContext(String context) { this.context = context; }
    public String getNewPass() { return newPass; }
    public void setNewPass(String newPass) { this.newPass = newPass; }
    public String getOldPass() { return oldPass; }
    public void setOldPass(String oldPass) { this.oldPass = oldPass; }
    public String getUser() { return user; }
    public void setUser(String user) { this.user = user; }
}
