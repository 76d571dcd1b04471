package unnamed;

public class DefaultHelper extends BaseHelper {
    /**
     * Created eagerly at class load; getInstance hands it out typed as BaseHelper.
     */
    public static final DefaultHelper INSTANCE = new DefaultHelper();

    public static BaseHelper getInstance() {
        return INSTANCE;
    }

}
