package ralsavio.devices.gateway.webservice.nabvelocity.entities;

public enum OperationType 
{
	Activate,
	BalanceTransfer,
	Deactivate,
	NotSet,
	Reload,
	UpdateStatus	
}
