/*
 * Menu command labelled "10 days" that sets the chart's visible count to 10.
 */
package unnamed;

import com.ralrevo.midp.MenuAction;

final class TenDaysCommand implements MenuAction {

    private PriceChartScreen graph;

    TenDaysCommand(PriceChartScreen graph) {
        this.graph = graph;
    }

    public final String getLabel() {
        return "10 days";
    }

    public final void run() {
        PriceChartScreen.setVisibleCount(graph, 10);
    }
}
