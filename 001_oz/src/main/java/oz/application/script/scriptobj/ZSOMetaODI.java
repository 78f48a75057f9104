/*
 * Gives scripts a view of one document info: its attributes, its data stores and data sets as
 * script wrappers, its parameter set, and adding a named store. Wrappers are made through the
 * engine's context and scope. Each ZSOMetaDataStore wrapper also receives this document info so it
 * can check new set names against it.
 */
package oz.application.script.scriptobj;

import oz.OZ;
import oz.ObjectList;
import oz.cframework.cp.client.OZDataInfo;
import oz.cframework.cp.client.OZDataSet;
import oz.cframework.cp.client.OZDataStore;
import oz.client.shape.cmd.OZCmd;

import org.mozilla.javascript.Scriptable;

public class ZSOMetaODI extends OZCmd
{
	private OZDataInfo
			m_rcODI;
	private OZSDMScript
			engine;
			
	
	public ZSOMetaODI()
  {
  }

	public ZSOMetaODI(Object pScriptObject, Object pDocInfo)
	{
		engine = (OZSDMScript)pScriptObject;
    m_rcODI = (OZDataInfo)pDocInfo;
  }
  
  public String jsFunction_GetAttribute(String szName)
  {
    return m_rcODI.getAttr(szName);
  }

  public void jsFunction_SetAttribute(String szName, String szValue)
  {
    m_rcODI.setAttr(szName, szValue);
  }
  
  /**
   * Writes one ZSOMetaDataStore wrapper per store into the caller's array at indices 0 onward; a
   * non-array argument does nothing.
   */
  public void jsFunction_GetDataStores(Object array)
  {
    if (OZ.isArray(array))
    {
      org.mozilla.javascript.NativeArray jsArray = (org.mozilla.javascript.NativeArray) array;
    
    	ObjectList rcList = m_rcODI.getDataStoreList();
      int iCount = rcList.size();
      for (int i=0;i<iCount;i++)
      {
        OZDataStore rcDataStore = (OZDataStore) rcList.get(i);
        ZSOMetaDataStore rcZSO = (ZSOMetaDataStore)
                engine.m_context.newObject(engine.m_scope, "ZSOMetaDataStore", new Object[] { engine, m_rcODI, rcDataStore });
        jsArray.put(i,jsArray,OZ.toJsValue(jsArray,rcZSO));
      }
    }
  }

  /**
   * Flattens the sets of every store into one run of indices kept by k. For stores holding two
   * sets and one set, indices 0 and 1 come from the first store and index 2 from the second; a
   * non-array argument does nothing.
   */
  public void jsFunction_GetDataSets(Object array)
  {
    if (OZ.isArray(array))
    {
      org.mozilla.javascript.NativeArray jsArray = (org.mozilla.javascript.NativeArray) array;
    
      ZSOMetaDataSet rcZSO;
    	ObjectList rcListDS = null;
    	OZDataSet rcDataSet;
    	OZDataStore rcDataStore;
    	ObjectList rcList = m_rcODI.getDataStoreList();
      int iCount = rcList.size();
      int k = 0;
      for (int i=0; i<iCount; i++)
      {
        rcDataStore = (OZDataStore) rcList.get(i);
        rcListDS = rcDataStore.getDataSetList();
        int ii = rcListDS.size();
        for (int iii=0; iii<ii; iii++)
	  			{
	  				rcDataSet = (OZDataSet)rcListDS.get(iii);

            rcZSO = (ZSOMetaDataSet)engine.m_context.newObject(engine.m_scope, "ZSOMetaDataSet", new Object[] {engine, rcDataSet });
            jsArray.put(k++,jsArray,OZ.toJsValue(jsArray,rcZSO));
	  			}
      }
    }
  }
  /**
   * Wraps the parameter source data set in the same ZSOMetaDataSet type used for ordinary sets.
   */
  public Scriptable jsFunction_GetParamSet()
  {
		OZDataSet myds = m_rcODI.getParamterSource();
		return (ZSOMetaDataSet)engine.m_context.newObject(engine.m_scope, "ZSOMetaDataSet", new Object[] { engine, myds });
  }

	public Scriptable jsFunction_AddDataStore(String szName)
  {
    OZDataStore rcDataStore;
  	rcDataStore = m_rcODI.getDataStore(szName);

    // A store already registered under this name makes the call return null without adding
    // anything.
    if (rcDataStore != null)
      return null;

    rcDataStore = new OZDataStore();
    rcDataStore.setAttr("NAME", szName);
  	m_rcODI.add(rcDataStore);
    return (ZSOMetaDataStore)engine.m_context.newObject(engine.m_scope, "ZSOMetaDataStore",
      new Object[] { engine, m_rcODI, rcDataStore });
  }
}
