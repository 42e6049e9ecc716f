/*
 * Carries one hub command's outcome: a status, a payload whose type depends on the command, and an
 * error message that stays null unless the three-argument constructor or a caller sets it.
 */
package icg.tpv.business.models.saleOnHold.hubService;

public class CommandResult
{
    public ExecutionResult executionResult;
    public Object resultData;
    public String errorMessage;

    public CommandResult()
    {
    }

    public CommandResult(ExecutionResult executionResult, Object resultData, String errorMessage)
    {
        this.executionResult = executionResult;
        this.resultData = resultData;
        this.errorMessage = errorMessage;
    }

    public CommandResult(ExecutionResult executionResult, Object resultData)
    {
        this.executionResult = executionResult;
        this.resultData = resultData;
    }
}
