package unnamed;

/**
 * Posted when the global ad-rule switch changes.
 */
public class AdRuleSwitchEvent {
    public boolean enabled;

    public AdRuleSwitchEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
