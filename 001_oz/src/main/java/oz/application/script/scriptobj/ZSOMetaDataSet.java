package oz.application.script.scriptobj;

import oz.cframework.cp.client.OZDataSet;
import oz.client.shape.cmd.OZCmd;

/**
 * Script-side wrapper over one OZDataSet of a data store, giving scripts its attributes.
 */
public class ZSOMetaDataSet extends OZCmd
{
	private OZDataSet
			m_rcDataSet;

	private OZSDMScript
			engine;

	public ZSOMetaDataSet()
	{
	}

	public ZSOMetaDataSet(Object pScriptObject, Object pDataSet)
	{
		engine = (OZSDMScript)pScriptObject;
		m_rcDataSet = (OZDataSet)pDataSet;
	}

	public String jsFunction_GetAttribute(String szName)
	{
		return m_rcDataSet.getAttr(szName);
	}

	public void jsFunction_SetAttribute(String szName, String szValue)
	{
		m_rcDataSet.setAttr(szName, szValue);
	}
}
