package unnamed;

/**
 * The adapter whose items ItemBinders bind; each binder keeps the one it belongs to.
 */
public class ItemAdapter {
}
