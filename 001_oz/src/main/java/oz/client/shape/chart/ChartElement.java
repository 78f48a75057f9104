package oz.client.shape.chart;

/**
 * An element of a chart: a series, axis, legend or label drawn by a chart shape.
 */
public interface ChartElement {
}
