package oz.client.shape;

/**
 * A voice recorder (shape type 58).
 */
public class VoiceRecorderComponent extends BaseShape {

    public VoiceRecorderComponent() {
        super();
    }

    public VoiceRecorderComponent(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCVoiceRecorderCmd";
    }
}
