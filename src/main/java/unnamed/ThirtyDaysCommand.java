/*
 * Menu command labelled "30 days" that sets the price chart's visible count to 30.
 */
package unnamed;

import com.ralrevo.midp.MenuAction;

final class ThirtyDaysCommand implements MenuAction {

        ThirtyDaysCommand(PriceChartScreen graph) {
            this.graph = graph;
        }

        public final String getLabel() {
            return "30 days";
        }

        public final void run() {
            PriceChartScreen.setVisibleCount(graph, 30);
        }
        
        private PriceChartScreen graph;
    }
