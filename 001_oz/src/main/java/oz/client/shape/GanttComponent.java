package oz.client.shape;

/**
 * A Gantt chart: a group of Gantt bars bound to a data set.
 */
public class GanttComponent extends GroupComponent {

    public GanttComponent() {
        super();
    }

    public GanttComponent(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCGanttCmd";
    }
}
