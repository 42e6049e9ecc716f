package es.lorlavan.paysys.Operative.DTO;

public class RedCLSLoginData {
    private String context;
    private String pass;
    private String user;

    public String getContext() { return context; }
    public void setContext(String context) { this.context = context; }
    public String getPass() { return pass; }
    public void setPass(String pass) { this.pass = pass; }
    public String getUser() { return user; }
    public void setUser(String user) { this.user = user; }
}
