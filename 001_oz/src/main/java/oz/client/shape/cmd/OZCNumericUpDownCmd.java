/*
 * Script bridge to a numeric up-down component: getters return the increment, maximum and minimum,
 * or 0 when unbound, and setters store the value and then refresh the shape with true. The bound
 * setters pass an extra flag value to refresh that the increment setter leaves out.
 */
package oz.client.shape.cmd;

import oz.client.shape.NumericUpDown;
import oz.client.shape.Shape;

public class OZCNumericUpDownCmd extends OZCOneICCmd {
    
    public OZCNumericUpDownCmd(Object screen) {
        super(screen);
    }
    
    public OZCNumericUpDownCmd() {
        super();
    }
    
    /**
     * Returns 0 both when unbound and when the increment is 0, so callers cannot tell these apart.
     */
    public double jsFunction_GetIncrement(){
        if ( m_pComp == null )
            return 0;
        return ((NumericUpDown)m_pComp).getIncrement();
    }
    
    public void jsFunction_SetIncrement(double increment){
        if ( m_pComp == null )
            return ;
        ((NumericUpDown)m_pComp).setIncrement(increment);
        ((Shape)m_pComp).refresh(true);
    }
    
    public double jsFunction_GetMaxVal(){
        if ( m_pComp == null )
            return 0;
        return ((NumericUpDown)m_pComp).getMaxVal();
    }
    
    /**
     * The value is passed on as given; how it relates to the current minimum is left to
     * NumericUpDown.
     */
    public void jsFunction_SetMaxVal(double maxVal){
        if ( m_pComp == null )
            return ;
        ((NumericUpDown)m_pComp).setMaxVal(maxVal);
        ((Shape)m_pComp).refresh(true, 65552);
    }
    
    public double jsFunction_GetMinVal(){
        if ( m_pComp == null )
            return 0;
        return ((NumericUpDown)m_pComp).getMinVal();
    }
    
    public void jsFunction_SetMinVal(double minVal){
        if ( m_pComp == null )
            return ;
        ((NumericUpDown)m_pComp).setMinVal(minVal);
        ((Shape)m_pComp).refresh(true, 65552);
    }
}
