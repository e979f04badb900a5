// Stand-in for the Minecraft 1.21.1 host (net.minecraft): what clicking a text does.
package net.minecraft.network.chat;

/**
 * Unlike Minecraft's ClickEvent, this stub has no getAction().
 */
public class ClickEvent {
    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ClickEvent c && c.action == action && c.value.equals(value);
    }

    @Override
    public int hashCode() {
        return action.hashCode() * 31 + value.hashCode();
    }

    @Override
    public String toString() {
        return "ClickEvent{action=" + action + ", value='" + value + "'}";
    }

    public enum Action {
        OPEN_URL, OPEN_FILE, RUN_COMMAND, SUGGEST_COMMAND, CHANGE_PAGE, COPY_TO_CLIPBOARD
    }
}
