package oz.client.shape;

/**
 * One bar of a Gantt chart.
 */
public class GanttBarComponent extends ButtonElement {

    public GanttBarComponent() {
        super();
    }

    public GanttBarComponent(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCGanttBarCmd";
    }
}
