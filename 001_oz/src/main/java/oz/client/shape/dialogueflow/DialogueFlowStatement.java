package oz.client.shape.dialogueflow;

import oz.client.shape.GroupComponent;

/**
 * A statement of a template's dialogue flow.
 */
public class DialogueFlowStatement extends DialogueFlowComponent {

    public DialogueFlowStatement(GroupComponent owner) {
        super(owner);
    }
}
