package fr.pcsoft.wdjava.framework;

public interface IWDAction {

    /**
     * Execution de l'action
     */
    public void execute();

}
