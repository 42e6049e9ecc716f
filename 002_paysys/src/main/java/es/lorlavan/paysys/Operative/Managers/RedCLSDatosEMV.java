package es.lorlavan.paysys.Operative.Managers;

import java.util.Map;

/** EMV tags of a card read, by tag name. */
public class RedCLSDatosEMV {
    private final Map<String, String> tags;

    RedCLSDatosEMV(Map<String, String> tags) { this.tags = tags; }

    public Map<String, String> getTags() { return tags; }

    public String getTag(String tag) { return tags.get(tag); }
}
