/*
 * Menu command labelled "90 days" that sets the chart's visible count to 90.
 */
package unnamed;

import com.ralrevo.midp.MenuAction;

final class NinetyDaysCommand implements MenuAction {

        NinetyDaysCommand(PriceChartScreen graph) {
            this.graph = graph;
        }

        public final String getLabel() {
            return "90 days";
        }

        public final void run() {
            PriceChartScreen.setVisibleCount(graph, 90);
        }

        private PriceChartScreen graph;
    }
