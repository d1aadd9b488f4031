/*
 * Lists the graphics, network and client test modes. description returns a Czech explanation for
 * each mode, and toString returns a short token. Each constant has its own case in both switches,
 * so the default branches are reached only if a constant is added without one.
 */
package lormeria.strategies;

public enum TestType {
    DeadloidGraphics, LinearGraphics, RandomGraphics, Net, DeadloidServer, RandomServer;
    
    public String description() {
        switch (this) {
            case DeadloidGraphics:
                return "Test grafiky s maximálním předpokládaným množstvím spritů ve hře";
            case LinearGraphics:
                return "Test grafiky pomoci linearniho pridavani spritu";
            case RandomGraphics:
                return "Test grafiky pomoci nahodneho poctu spritu";
            case DeadloidServer:
                return "Test internetu pomoci posilani max. předpokládaného množství spritů ve hře";
            case RandomServer:
                return "Test internetu pomoci posilani nahodne vybraneho poctu bajtu";
            case Net:
                return "Spustí klienta naslouchajícího serveru";
            default:
                throw new UnsupportedOperationException("Not yet implemented");
        }
    }
    
    /**
     * Enum.valueOf still expects the constant names, not these tokens, so parsing a token needs
     * its own lookup.
     */
    @Override
    public String toString() {
        switch (this) {
            case DeadloidGraphics:
                return "deadloid";
            case LinearGraphics:
                return "linear";
            case RandomGraphics:
                return "random";
            case DeadloidServer:
                return "deadloidServer";
            case RandomServer:
                return "randomServer";
            case Net:
                return "net";
            default:
                throw new UnsupportedOperationException("Not yet implemented");
        }
    }
}
