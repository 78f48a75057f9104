/*
 * Gives scripts a view of one data store: reading and writing its attributes, listing its data
 * sets as ZSOMetaDataSet wrappers, adding a named set, and removing one set or all of them. The
 * script engine passed at construction creates each wrapper in its own context and scope. The
 * document info is checked so that a new set name already present there is refused.
 */
package oz.application.script.scriptobj;

import oz.OZ;
import oz.ObjectList;
import oz.cframework.cp.client.OZDataInfo;
import oz.cframework.cp.client.OZDataSet;
import oz.cframework.cp.client.OZDataStore;
import oz.client.shape.cmd.OZCmd;

import org.mozilla.javascript.Scriptable;

public class ZSOMetaDataStore extends OZCmd
{
	/**
	 * Document info the store belongs to; read only by AddDataSet to check for a duplicate name.
	 */
	private OZDataInfo
			m_rcODI;

	private OZDataStore
			m_rcStore;

	private OZSDMScript
			engine;

	public ZSOMetaDataStore()
  {
  }

	public ZSOMetaDataStore(Object pScriptObject, Object pDocInfo, Object pDataStore)
	{
		engine = (OZSDMScript)pScriptObject;
		m_rcODI = (OZDataInfo)pDocInfo;
		m_rcStore = (OZDataStore)pDataStore;
  }
  
  public String jsFunction_GetAttribute(String szName)
  {
		return m_rcStore.getAttr(szName);
  }

  public void jsFunction_SetAttribute(String szName, String szValue)
  {
    m_rcStore.setAttr(szName, szValue);
  }

  /**
   * Fills a caller-supplied script array in place with one wrapper per set, at indices 0 to
   * count-1. A store with three sets writes indices 0, 1 and 2, and elements past those are left
   * as they were. A non-array argument does nothing.
   */
  public void jsFunction_GetDataSets(Object array)
  {
    if (OZ.isArray(array))
    {
      org.mozilla.javascript.NativeArray jsArray = (org.mozilla.javascript.NativeArray) array;
      ObjectList rcList = m_rcStore.getDataSetList();
      int iCount = rcList.size();
      for (int i=0;i<iCount;i++)
      {
        OZDataSet rcDataSet = (OZDataSet) rcList.get(i);
        
        ZSOMetaDataSet rcZSO = (ZSOMetaDataSet)
            engine.m_context.newObject(engine.m_scope, "ZSOMetaDataSet",
            new Object[] { engine, rcDataSet });
        jsArray.put(i,jsArray,OZ.toJsValue(jsArray,rcZSO));
      }
    }
  }
  public Scriptable jsFunction_AddDataSet(String szName)
  {
    OZDataSet rcDataSet = null;
		// An existing set with this name makes the method return null and leaves the store
		// unchanged.
		rcDataSet = m_rcODI.getDataSet("", szName);
    
    if (rcDataSet != null)
      return null;
  
    rcDataSet = new OZDataSet();
    rcDataSet.setAttr("NAME", szName);
  	m_rcStore.addSet(rcDataSet);
		return (ZSOMetaDataSet)engine.m_context.newObject(engine.m_scope, "ZSOMetaDataSet", new Object[] { engine, rcDataSet });
  }
	
	public boolean jsFunction_RemoveDataSet(String szName)
	{
    return m_rcStore.removeSet(szName);
  }

  public void jsFunction_RemoveAllDataSet()
	{
    m_rcStore.removeSetALL();
  }
}
