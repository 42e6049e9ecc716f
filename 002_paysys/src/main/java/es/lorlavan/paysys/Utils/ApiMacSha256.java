package es.lorlavan.paysys.Utils;

public class ApiMacSha256 {
}
