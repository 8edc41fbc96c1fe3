package app.unit;

import com.udojava.evalex.Expression;
import units.convert.events.ConversionException;

import java.math.BigDecimal;

/**
 * Two-way conversion between two units, held as one formula per direction over the variable
 * "value".
 */
public class Conversion
{
    private Unit from;

    private Unit to;

    private String forwardFormula;

    private String backwardFormula;

    private int id;

    private Expression forwardExpression;

    private Expression backwardExpression;
    private static final BigDecimal ZERO = new BigDecimal(0);

    public Conversion(int id, Unit from, Unit to, String forwardFormula, String backwardFormula)
    {
        this.id = id;
        this.from = from;
        this.to = to;
        this.forwardFormula = forwardFormula;
        // "inv" makes the backward formula value times the reciprocal of the Expression result. The
        // result is rounded HALF_UP to 35 places, so a result of 4 gives "value*0.25000…". A zero
        // result makes divide throw ArithmeticException. toPlainString keeps exponent notation out
        // of the formula text.
        if (backwardFormula.equals("inv"))
        {
            Expression expression = new Expression(forwardFormula);
            expression.setVariable("value", "1");
            expression.setPrecision(35);
            BigDecimal val  = expression.eval();
            this.backwardFormula ="value*"+ BigDecimal.ONE.divide(val, 35, BigDecimal.ROUND_HALF_UP).toPlainString();
        } else
        {
            this.backwardFormula = backwardFormula;
        }
        forwardExpression = new Expression(this.forwardFormula);
        forwardExpression.setPrecision(35);
        backwardExpression = new Expression(this.backwardFormula);
        backwardExpression.setPrecision(35);
    }

    /**
     * Throws ConversionException when unit is neither endpoint. The from unit uses the forward
     * expression, the to unit the backward one. The cached Expression instance is reused on each call.
     * Returns null when Expression.ExpressionException is thrown.
     */
    public BigDecimal convert(Unit unit, BigDecimal arg)
    {
        if (!involvesUnit(unit))
        {
            throw new ConversionException(this, unit);
        }

        try
        {
            if (unit.equals(from))
            {
                forwardExpression.setVariable("value", arg);
                return forwardExpression.eval();
            }
                else if (unit.equals(to))
                {
                    backwardExpression.setVariable("value", arg);
                    return backwardExpression.eval();
                }
            } catch (Expression.ExpressionException ignored)
        {
        }
        return null;
    }

    public boolean involvesUnit(Unit unit)
    {

        return unit.equals(from) || unit.equals(to);
    }

    /**
     * Throws ConversionException for a unit that is not an endpoint.
     */
    public String getFormula(Unit unit)
    {
        if (!unit.equals(from) && !unit.equals(to))
        {
            throw new ConversionException(this, unit);
        }
        return unit.equals(from)?forwardFormula:backwardFormula;
    }

    public Unit getFrom()
    {
        return from;
    }

    public Unit getTo()
    {
        return to;
    }

    /**
     * Direction-insensitive: A→B equals B→A.
     */
    @Override
    public boolean equals(Object object)
    {
        return object != null && Conversion.class.isAssignableFrom(object.getClass())
                && (((Conversion) object).getFrom().equals(getFrom()) && ((Conversion) object).getTo().equals(getTo())
                || ((Conversion) object).getFrom().equals(getTo()) && ((Conversion) object).getTo().equals(getFrom()));
    }

    @Override
    public int hashCode()
    {
        return id;
    }

    @Override
    public String toString()
    {
        return forwardFormula.replace("value", "[" + from + "]") + " = [" + to + "] <===> "+backwardFormula.replace("value", "[" + to + "]") + "=[" + from+"]";
    }
}
