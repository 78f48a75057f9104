/*
 * Runs Rhino scripts through the script host against an OZDataInfo and checks that the script-side
 * odi object changes the Java data stores, data sets and parameter source. Scripts add stores and
 * sets, set attributes and remove sets. The tests then read the same objects from Java, or build
 * them in Java and let the script see them. A taken store name, or a set name taken in any store,
 * makes the add return null.
 */
package oz.application.script.scriptobj;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.mozilla.javascript.Context;

import oz.cframework.cp.client.OZDataInfo;
import oz.cframework.cp.client.OZDataSet;
import oz.cframework.cp.client.OZDataStore;
import oz.script.ScriptHost;

class ZSOMetaODITest {

    /**
     * JUnit creates a new instance for each test, so each test starts with an empty info.
     */
    private final OZDataInfo info = new OZDataInfo();
    private final ScriptHost host = ScriptHost.forViewer(null);

    /**
     * Runs a data-module script through the script host, which binds the data information as
     * "odi". The result as text.
     */
    private String run(String script) {
        // Context.toString turns the script's last value into text, so a null result shows as
        // "null".
        return Context.toString(host.runDataModule(info, script));
    }

    @Test
    void scriptBuildsTheDataStoresAndSetsOfTheModule() {
        // The script's last expression is its result: set names, then the first store's DB, then
        // the module's VERSION.
        String listed = run("odi.SetAttribute('VERSION', '2');"
                + "var store = odi.AddDataStore('sales');"
                + "store.SetAttribute('DB', 'orders_db');"
                + "store.AddDataSet('orders').SetAttribute('SQL', 'select * from orders');"
                + "store.AddDataSet('items');"
                + "odi.AddDataStore('stock').AddDataSet('levels');"
                + "odi.GetParamSet().SetAttribute('region', 'north');"
                + "var sets = []; odi.GetDataSets(sets);"
                + "var stores = []; odi.GetDataStores(stores);"
                + "sets.map(function (s) { return s.GetAttribute('NAME'); }).join(',')"
                + " + '/' + stores[0].GetAttribute('DB') + '/' + odi.GetAttribute('VERSION')");

        // The data sets of both stores are listed in the order they were added.
        assertEquals("orders,items,levels/orders_db/2", listed);
        assertEquals(2, info.getDataStoreList().size());
        OZDataStore sales = info.getDataStore("sales");
        assertEquals("select * from orders", sales.getDataSet("orders").getAttr("SQL"));
        // The parameter set's attribute lands in the info's parameter source.
        assertEquals("north", info.getParamterSource().getAttr("region"));
    }

    @Test
    void namesAreUniqueAndSetsCanBeRemoved() {
        // The store and set are built in Java so that the script sees names that are already
        // taken.
        OZDataStore sales = new OZDataStore();
        sales.setAttr("NAME", "sales");
        OZDataSet orders = new OZDataSet();
        orders.setAttr("NAME", "orders");
        sales.addSet(orders);
        info.add(sales);

        // a store name or a data set name (of any store) that is taken gives null
        assertEquals("null", run("odi.AddDataStore('sales')"));
        // The stock store is still created, but the set named orders is refused because the sales
        // store already has one.
        assertEquals("null", run("odi.AddDataStore('stock').AddDataSet('orders')"));
        assertEquals(0, info.getDataStore("stock").getDataSetList().size());

        assertEquals("true,false", run("var s = []; odi.GetDataStores(s); s[0].AddDataSet('items');"
                + "s[0].RemoveDataSet('orders') + ',' + s[0].RemoveDataSet('orders')"));
        assertEquals(1, sales.getDataSetList().size());
        // RemoveAllDataSet empties the store's list, which the Java side sees.
        run("var s = []; odi.GetDataStores(s); s[0].RemoveAllDataSet()");
        assertEquals(0, sales.getDataSetList().size());
    }
}
