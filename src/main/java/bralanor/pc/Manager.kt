/*
 * Keeps the latest message strings from React and from Unity on an instance built through the
 * companion SingletonHolder, which is the only place the private constructor is referenced.
 */
package bralanor.pc

import bralanor.pc.base.SingletonHolder

class Manager private constructor(data:String) {
    
    
    /**
     * The custom getter and setter just read and write the backing field, so assigning the
     * property and calling the *1 methods behave the same.
     */
    public var messageFromReact:String = ""
        get() {
            return field
        }
        set(value) {
            field = value
        }
    public var messageFromUnity:String = ""
        get() {
            return field
        }
        set(value) {
            field = value
        }
    
    companion object : SingletonHolder<Manager, String>(::Manager)
    fun setMessageFromReact1(messageFromReact:String){
        this.messageFromReact = messageFromReact
    }
    fun setMessageFromUnity1(messageFromUnity:String){
        this.messageFromUnity = messageFromUnity
    }
    fun getMessageFromUnity1():String{
         return messageFromUnity
    }
    
    fun getMessageFromReact1():String{
        return  messageFromReact
    }
    
}
