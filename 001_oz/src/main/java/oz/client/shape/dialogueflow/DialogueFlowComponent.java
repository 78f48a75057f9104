package oz.client.shape.dialogueflow;

import oz.client.shape.GroupComponent;
import oz.client.shape.Shape;

/**
 * A component of a template's dialogue flow (the question-and-answer flow of a form).
 */
public class DialogueFlowComponent extends Shape {

    public DialogueFlowComponent(GroupComponent owner) {
        super(owner);
    }
}
